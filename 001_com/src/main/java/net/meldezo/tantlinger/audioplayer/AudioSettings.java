/*
 * Holds the settings of an embedded audio player. They are read from a semicolon-separated
 * property string plus optional file and identifier entries, and written back as a property map or
 * as an <audio> markup tag. Every load starts from resetDefaults; then applyProperty parses each
 * key into a typed field and records the key in declaredProperties. toMap and toMarkup always
 * write the flags and the volume-controls value, but write other values only for declared keys, so
 * a default that was never set stays out of the output. Errors inside applyProperty are printed
 * rather than thrown, so one bad value does not stop the remaining ones.
 */
package net.meldezo.tantlinger.audioplayer;

import com.jalbetor.apps.smartexaminer.designer.AppState;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;

public final class AudioSettings {
	
	VolumeControls		volumeControls;
	/**
	 * Starts at 100 and takes whatever integer a volume property gives.
	 */
	int					volume;				// percent
	Color				backgroundColor;
	Color				borderColor;
	int					borderSize;
	BorderStyle			borderStyle;
	int 				maxPlay;			// repeats count
	int					paddingTop;
	int 				paddingRight; 
	int 				paddingBottom; 
	int 				paddingLeft;
	Flag				seekable;
	Flag				stoppable;
	Flag				pausable;
	Alignment			align;				// horisontal alignment
	/**
	 * A width or height of 0 means unset; BackgroundPanel only uses values above 0, raised to at
	 * least 30 and 24.
	 */
	int					width;
	int					height;
	File				mediaFile;            
	Flag				editing;
	/**
	 * Only the file case of applyProperty sets this; resetDefaults does not touch it.
	 */
	boolean				fileSet;		// to distinguish empty and absent file property
	
	/**
	 * The single-int Color constructor ignores the top byte, so both defaults are fully opaque.
	 */
	public static final Color	DEFAULT_BACKGROUND = new Color(0x00dddddd);
    public static final Color DEFAULT_BORDER_COLOR = new Color(0x00b4b4b4);
		
	/**
	 * Holds the lowercased keys seen by applyProperty, including unknown keys and keys whose value
	 * failed to parse; toMap and toMarkup check it to decide which optional values to write.
	 */
	private Set				declaredProperties;
	/**
	 * Generated at load time from AppState.randomId() plus the current time in milliseconds,
	 * unless an identifier property replaces it.
	 */
	private String			identifier;
	
	/**
	 * Null constructor. 
	 */
	public AudioSettings() { 
	    // The cast picks the Map constructor; a bare null would be ambiguous between the
	    // AttributeSet and Map overloads.
	    this((Map) null);
	}
	
	/**
	 * For GUI editing
	 * @param attributes (hident JTextPanes)
	 */
	
	public AudioSettings(AttributeSet attributes) {
	    
	    // Copies the three known attributes into a map as strings, so this constructor and the Map
	    // one share the same parsing path.
	    Map props = new HashMap();
	    
	    if (attributes == null) {
	        // With no attributes the result holds only defaults and a fresh identifier.
	        loadProperties(null);
	        return;
	    }
	    
	    if (attributes.isDefined("props")) {
	        props.put("props", (attributes.getAttribute("props")).toString());
	    }
	    else {
	        System.err.println("Main Property is not defined!");
	    }
	    
	    if (attributes.isDefined("file")) {
	        props.put("file", (attributes.getAttribute("file")).toString());
	    }
	    
	    if (attributes.isDefined("identifier")) {
	        props.put("identifier", (attributes.getAttribute("identifier")).toString());
	    }
        loadProperties(props);
	}
	
	/**
	 * For simplified StyledEditorKit implementation.
	 * @param props
	 * Expected property keys:		
	 * <br>props <br>file <br>identifier
	 */
	public AudioSettings(Map props) { 
	    loadProperties(props);
	}
	
	private void loadProperties(Map props) {
	    
	    // Order matters: the identifier is generated before defaults are applied, then props, then
	    // file, and an identifier entry is applied last so it overrides the generated one.
	    declaredProperties = new HashSet();
	    identifier = AppState.randomId() + System.currentTimeMillis(); 
	    resetDefaults();
	    
	    if (props == null) {
	        return; 
	    }
	    if (props.containsKey("props")) {
	        // Example: "volume: 80; align: center; " splits into "volume: 80", " align: center"
	        // and " "; the blank entry is skipped, and each other entry is split at ':'. A key
	        // with no colon gets an empty value, and text after a second colon is dropped.
	        String[] p = props.get("props").toString().split("\\;");
	        for (String prop: p) {
	            if (! prop.trim().isEmpty()) {
	                String[] propValue = prop.split(":");
	                applyProperty(propValue[0], propValue.length > 1 ? propValue[1] : "");
	            }
	        }
	    }
	    else {
            System.err.println("Main Property is not defined!");
	    }
	    
	    if (props.containsKey("file")) {
	        // The file value is passed untrimmed, unlike the values inside props.
	        applyProperty("file", props.get("file").toString());
	    }
	    
	    if (props.containsKey("identifier")) {
	        applyProperty("identifier", props.get("identifier").toString());
	    }	
	}
	
	private void applyProperty(String key, String value) {
	    
	    // Keys are trimmed and lowercased, so " Volume " matches "volume"; the key is recorded
	    // before parsing, even when no case handles it.
	    key = key.trim().toLowerCase();
	    declaredProperties.add(key);
	    
	    try {
    	    // A parsing exception is printed and the field keeps its earlier value; colors,
    	    // padding and enum options instead fall back inside their own parsers.
    	    switch (key) {
    	    
    	    case "volume-controls":
    	            volumeControls = VolumeControls.parse(value.trim());
    	            break;
    	            
    	    case "pausable":
    	            pausable = Flag.parse(value.trim());
    	            break;
    	            
    	    case "max-play":
    	            maxPlay = Integer.parseInt(value.trim());
    	            break;
    	            
    	    case "volume":
    	            volume = Integer.parseInt(value.trim());
    	            break;
    	            
    	    case "background-color":
    	            backgroundColor = parseColor(value.trim());
    	            break;
    	            
    	    case "padding":
    	            // parsePadding returns top, right, bottom and left in that order.
    	            int[] padding = parsePadding(value.trim());
        	        paddingTop = padding[0];
        	        paddingRight = padding[1];
        	        paddingBottom = padding[2];
        	        paddingLeft = padding[3];
    	            break;
    	            
    	    case "seekable":
    	            seekable = Flag.parse(value.trim());
    	            break;
    	            
    	    case "stoppable":
    	            stoppable = Flag.parse(value.trim());
    	            break;
    	            
    	    case "align":
    	            align = Alignment.parse(value.trim());
    	            break;
    	            
    	    case "border-size":
    	            borderSize = Integer.parseInt(value.trim());
    	            break;
    	            
    	    case "border-color":
    	            borderColor = parseColor(value.trim());
    	            break;
    	            
    	    case "border-style":
    	            borderStyle = BorderStyle.parse(value.trim());
    	            break;
    	            
    	    case "width":
    	            width = Integer.parseInt(value.trim());
    	            break;
    	            
    	    case "height":
    	            height = Integer.parseInt(value.trim());
    	            break;
    	            
    	    case "editing":
    	            editing = Flag.parse(value.trim());
    	            break;
    	    case "file":
    	            // The text "null", in any case, maps to no file; that is what toMarkup writes
    	            // when mediaFile is null.
    	            mediaFile = value == null || value.equalsIgnoreCase("null") ? null : new File(value);
    	            fileSet = true;
                    break;
                    
    	    case "identifier":
    	            identifier = value.trim();
    	            break;
    	    }
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	private void resetDefaults() {
	    // Restores every parsed field and empties declaredProperties; identifier and fileSet are
	    // left unchanged.
	    declaredProperties.clear();
	    volumeControls = VolumeControls.DEFAULT;
	    volume = 100;                                //  percent
	    backgroundColor = DEFAULT_BACKGROUND;
        borderColor = DEFAULT_BORDER_COLOR;
        borderSize = 1;
        borderStyle = BorderStyle.SOLID;
        maxPlay = -1;
        paddingTop = paddingRight = paddingBottom = paddingLeft = 5;     // pixels
        seekable = Flag.TRUE;
        stoppable = Flag.TRUE;
        pausable = Flag.TRUE;
        align = Alignment.LEFT;
        width = 0; 
        height = 0; 
        mediaFile = null;
        editing = Flag.FALSE;
	}
	
	/**
	 * 
	 * @param s
	 * @return Color
	 * Parse string like "rgb(221,221,221)"
	 * or "rgb(221,221,221,0)"
	 * or just "221,221,221,0"
	 * Opacity default is 255
	 */
	public static Color parseColor(String s) {
		
		Color c;
		try {
			String[] rgba;
			s = s.trim();
			// Example: "rgb(221,221,221)" loses its "rgb(" prefix and ")" suffix, splits into
			// three numbers and gets alpha 255; "10,20,30,0" is fully transparent.
			if (s.startsWith("rgb(")) {
				s = s.substring(4);
			}
			if (s.endsWith(")")) {
				s = s.substring(0, s.length() - 1);
			}
			rgba = s.split("\\,");
			int r = Integer.parseInt(rgba[0].trim());
			int g = Integer.parseInt(rgba[1].trim());
			int b = Integer.parseInt(rgba[2].trim());
			int a = 255;
			
			if (rgba.length > 3) {
				a = Integer.parseInt(rgba[3].trim());
			}
			
			// Color throws IllegalArgumentException for components outside 0 to 255; that, a
			// missing component or a non-number all yield BLACK.
			c = new Color(r, g, b, a);
		}
		catch (Exception e) {
			e.printStackTrace();
			c = Color.BLACK;
		}
		
		return c;
	}
	
	public static String colorToString(Color color) {

		// Always writes four components, a form parseColor reads back as the same color.
		return String.format("rgb(%d,%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue(),
				color.getAlpha());
	}
	
	/**
	 * 
	 * @param s
	 * @return array of top, right, bottom, left
	 * Parse such forms:
	 * "" ---> 0, 0, 0, 0
	 * "n" ---> all, n predefined n
	 * "vert horisont" --> (n, m): top-bottom, left-right predefined
	 * "top right bottom left"
	 */

    private static int[] parsePadding(String s) {

        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        int paddingLeft = 0;

        try {
            // Examples: "8" gives 8 on all sides; "4 10" gives top and bottom 4 and right and left
            // 10; "1 2 3 4" sets each side; "" fails to parse and leaves all four at 0.
            String[] p = s.trim().split("\\s+");
            if (p.length == 4) {
                paddingTop = Integer.parseInt(p[0]);
                paddingRight = Integer.parseInt(p[1]);
                paddingBottom = Integer.parseInt(p[2]);
                paddingLeft = Integer.parseInt(p[3]);
            }
            else if (p.length == 2 && ! p[1].trim().isEmpty()) {
                paddingTop = Integer.parseInt(p[0]);
                paddingBottom = Integer.parseInt(p[0]);
                paddingRight = Integer.parseInt(p[1]);
                paddingLeft = Integer.parseInt(p[1]);
            }
            else {
                // Any other count, such as three values, uses only the first value for all sides.
                paddingTop = Integer.parseInt(p[0]);
                paddingRight = Integer.parseInt(p[0]);
                paddingBottom = Integer.parseInt(p[0]);
                paddingLeft = Integer.parseInt(p[0]);
            }
        }
        catch (Exception e) {
            // Sides assigned before a failing number keep their values and the rest stay 0, so "1
            // 2 x 4" gives 1, 2, 0, 0.
            e.printStackTrace();
        }
        
        int padding[] = {paddingTop, paddingRight, paddingBottom, paddingLeft};
        return padding;
    }	
	
	
    private String paddingToString() {
        // Always writes four values, which parsePadding reads back directly.
        return String.format("%d %d %d %d", paddingTop, paddingRight, paddingBottom, paddingLeft);
    }
    
	public final void setProperties(Map props) {
	    
	    Set keys;
	    // Replaces the current settings with a map like the one toMap returns. Defaults are
	    // restored and declared keys cleared, then each value goes to applyProperty as a string,
	    // so Integer 80 becomes "80". A null value stays null, which the file case reads as no
	    // file. The identifier is kept unless the map has one.
	    resetDefaults();
        keys = props.entrySet();
        for (Object o : keys) {
            Map.Entry prop = (Map.Entry) o;
            applyProperty((String) prop.getKey(), prop.getValue() == null ? null : prop.getValue().toString());
        }
	}
	
	public static int[] parsePaddingValues(String s) {
	    return parsePadding(s);
	}
	    
	public final String getIdentifier() {
	    return identifier;
	}
	    
	public final Map toMap() {
	    
	    // volume-controls, pausable, seekable, stoppable and identifier are always present; other
	    // keys appear only when declared. Numbers are stored as Integer, and colors and padding as
	    // strings that parseColor and parsePadding accept.
	    Map props = new HashMap();
        props.put("volume-controls", volumeControls.toString());
		props.put("pausable", pausable.toString());
		if (declaredProperties.contains("max-play")) {
		    props.put("max-play", maxPlay);
		}
        if (declaredProperties.contains("volume")) {
            props.put("volume", volume);
        }
        if (declaredProperties.contains("background-color")) {
            props.put("background-color", colorToString(backgroundColor));
        }
        if (declaredProperties.contains("padding")) {
            props.put("padding", paddingToString());
        }
        props.put("seekable", seekable.toString());
        props.put("stoppable", stoppable.toString());
        if (declaredProperties.contains("align")) {
            props.put("align", align.toString());
        }
        if (declaredProperties.contains("border-size")) {
            props.put("border-size", borderSize);
        }
        if (declaredProperties.contains("border-color")) {
            props.put("border-color", colorToString(borderColor));
        }
        if (declaredProperties.contains("border-style")) {
            props.put("border-style", borderStyle.toString());
        }
        if (declaredProperties.contains("width")) {
            props.put("width", width);
        }
        if (declaredProperties.contains("height")) {
            props.put("height", height);
        }
        if (declaredProperties.contains("editing")) {
            props.put("editing", editing.toString());
        }
        if (declaredProperties.contains("file")) {
            // A declared file that is null is stored as a null value.
            props.put("file", mediaFile == null ? null : mediaFile.toString());
        }
        props.put("identifier", identifier);
        
        return props;
	}
	
    public final String toMarkup() {
        
        // Builds a tag of the form <audio identifier="..." props="key: value; ..." file="..."
        // ></audio>. props follows the same declared-key rule as toMap and uses the "; " separator
        // that loadProperties splits on.
        String markup = "<audio identifier=\"" + identifier + "\" ";
        
        String sep = "; ";
        
        String mrk = "";
        mrk += "volume-controls: " + volumeControls.toString() + sep;
        mrk += "pausable: " + pausable.toString() + sep;
        if (declaredProperties.contains("max-play")) {
            mrk += "max-play: " + maxPlay + sep;
        }
        if (declaredProperties.contains("volume")) {
            mrk += "volume: " + volume + sep;
        }
        if (declaredProperties.contains("background-color")) {
            mrk += "background-color: " + colorToString(backgroundColor) + sep;
        }
        if (declaredProperties.contains("padding")) {
            mrk += "padding: " + paddingToString() + sep;
        }
        mrk += "seekable: " + seekable.toString() + sep;
        mrk += "stoppable: " + stoppable.toString() + sep;
        if (declaredProperties.contains("align")) {
            mrk += "align: " + align.toString() + sep;
        }
        if (declaredProperties.contains("border-size")) {
            mrk += "border-size: " + borderSize + sep;
        }
        if (declaredProperties.contains("border-color")) {
            mrk += "border-color: " + colorToString(borderColor) + sep;
        }
        if (declaredProperties.contains("border-style")) {
            mrk += "border-style: " + borderStyle.toString() + sep;
        }
        if (declaredProperties.contains("width")) {
            mrk += "width: " + width + sep;
        }
        if (declaredProperties.contains("height")) {
            mrk += "height: " + height + sep;
        }
        if (declaredProperties.contains("editing")) {
            mrk += "editing: " + editing.toString() + sep;
        }
        
        markup += "props=\"" + mrk + "\" "; 
        
        // The file attribute is always written; with no file it holds the text null, which the
        // file case reads back as no file.
        markup += "file=\"" + (mediaFile == null ? null : mediaFile.toString()) + "\" ";
        markup += "></audio>";
    
        return markup;
    }
}
