/*
 * Holds the settings of an embedded audio player and converts them between three forms: an
 * attribute set or map carrying a semicolon-separated "props" string plus "file" and "identifier",
 * a property map, and an <audio> HTML tag. Every input path first restores defaults through reset,
 * then sends each name/value pair through applyProperty, which parses the value into a typed field
 * and records the name as declared. toMap and toHtml always emit volume-controls, pausable,
 * seekable and stoppable, but most other settings only for declared names, so defaults stay
 * implicit. toHtml writes the same three attributes that the AttributeSet constructor reads back.
 */
package net.meldezo.tantlinger.audio;

import com.jalbetor.apps.smartexaminer.designer.AppState;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.text.AttributeSet;

public final class AudioTag {
    VolumeControls volumeControls;
    int volume;
    Color backgroundColor;
    Color borderColor;
    int borderSize;
    BorderStyle borderStyle;
    int maxPlay;
    int paddingRight;
    int paddingTop;
    int paddingLeft;
    int paddingBottom;
    BooleanOption seekable;
    BooleanOption stoppable;
    BooleanOption pausable;
    Alignment align;
    int width;
    int height;
    File file;
    BooleanOption editing;
    boolean fileSet;
    public static final Color DEFAULT_BACKGROUND = new Color(221, 221, 221);
    public static final Color DEFAULT_BORDER_COLOR = new Color(180, 180, 180);
    // Names of the properties that were explicitly given; optional ones are only written out when present here.
    private Set declaredProperties;
    private String identifier;

    /**
     * Starts from defaults alone with a freshly generated identifier, as loadProperties does for a
     * null map.
     */
    public AudioTag() {
        this((Map)null);
    }

    /**
     * Copies only the props, file and identifier attributes, as strings, into a map; any other
     * attribute is ignored. A missing props attribute is reported on standard error here and again
     * inside loadProperties, because the map then lacks it too.
     */
    public AudioTag(AttributeSet set) {
        Map map = new HashMap();
        if (set == null) {
            this.loadProperties((Map)null);
        } else {
            if (set.isDefined("props")) {
                map.put("props", set.getAttribute("props").toString());
            } else {
                System.err.println("Main Property is not defined!");
            }

            if (set.isDefined("file")) {
                map.put("file", set.getAttribute("file").toString());
            }

            if (set.isDefined("identifier")) {
                map.put("identifier", set.getAttribute("identifier").toString());
            }

            this.loadProperties(map);
        }
    }

    public AudioTag(Map map) {
        this.loadProperties(map);
    }

    /**
     * Replaces the declared-name set, generates an identifier from AppState.randomId() followed by
     * the current time in milliseconds, and restores defaults before applying anything, so each
     * given entry overrides a default. The file and identifier entries are applied after the props
     * string, so an explicit identifier replaces the generated one.
     */
    private void loadProperties(Map map) {
        this.declaredProperties = new HashSet();
        this.identifier = AppState.randomId() + System.currentTimeMillis();
        this.reset();
        if (map != null) {
            if (map.containsKey("props")) {
                String props;
                // Entries are separated by semicolons, and each is split at colons into name and
                // value. For "volume: 80; align: center; " the pieces are "volume: 80", " align:
                // center" and " "; the last is blank and skipped, and applyProperty trims the
                // others.
                String[] entries = (props = map.get("props").toString()).split("\\;");
                int count = entries.length;

                for(int index = 0; index < count; ++index) {
                    String entry;
                    if (!(entry = entries[index]).trim().isEmpty()) {
                        String[] keyValue = entry.split(":");
                        this.applyProperty(keyValue[0], keyValue[1]);
                    }
                }
            } else {
                System.err.println("Main Property is not defined!");
            }

            if (map.containsKey("file")) {
                this.applyProperty("file", map.get("file").toString());
            }

            if (map.containsKey("identifier")) {
                this.applyProperty("identifier", map.get("identifier").toString());
            }

        }
    }

    /**
     * Trims and lowercases the name, so "Border-Color" and " border-color" reach the same case.
     * The name is recorded as declared before its value is parsed, so an unknown name or a
     * rejected value still counts as declared; a value that Integer.parseInt rejects prints the
     * stack trace and leaves the field unchanged.
     */
    private void applyProperty(String key, String value) {
        String name = key.trim().toLowerCase();
        this.declaredProperties.add(name);

        try {
            String property;
            // Cases are keyed by the name's hash code; each one rechecks the exact name with
            // equals because different strings can share a hash, and a name matching no case
            // changes no field.
            switch((property = name).hashCode()) {
                case -1887963752:
                    if (!property.equals("editing")) {
                        break;
                    }

                    this.editing = BooleanOption.parse(value.trim());
                    break;
                case -1618432855:
                    if (!property.equals("identifier")) {
                        break;
                    }

                    this.identifier = value.trim();
                    break;
                case -1221029593:
                    if (!property.equals("height")) {
                        break;
                    }

                    this.height = Integer.parseInt(value.trim());
                    break;
                case -810883302:
                    if (!property.equals("volume")) {
                        break;
                    }

                    this.volume = Integer.parseInt(value.trim());
                    break;
                case -806339567:
                    if (!property.equals("padding")) {
                        break;
                    }

                    // Accepts one, two or four numbers, as parseBoxValues reads them, and
                    // overwrites all four sides at once.
                    value = value.trim();
                    AudioTag target = this;
                    int[] box = parseBoxValues(value);
                    target.paddingTop = box[0];
                    target.paddingRight = box[1];
                    target.paddingBottom = box[2];
                    target.paddingLeft = box[3];
                    break;
                case 3143036:
                    if (!property.equals("file")) {
                        break;
                    }

                    // The text null, in any letter case, clears the file; toHtml writes exactly
                    // that text when no file is set, so its output reads back as no file. This
                    // value is used without trimming.
                    this.file = value != null && !value.equalsIgnoreCase("null") ? new File(value) : null;
                    this.fileSet = true;
                    break;
                case 92903173:
                    if (!property.equals("align")) {
                        break;
                    }

                    this.align = Alignment.fromString(value.trim());
                    break;
                case 113126854:
                    if (!property.equals("width")) {
                        break;
                    }

                    this.width = Integer.parseInt(value.trim());
                    break;
                case 292087426:
                    if (!property.equals("border-color")) {
                        break;
                    }

                    // parseColor returns black for text it cannot read, so a bad color becomes
                    // black instead of keeping the previous one.
                    this.borderColor = parseColor(value.trim());
                    break;
                case 307025104:
                    if (!property.equals("border-style")) {
                        break;
                    }

                    // Unrecognized style text yields SOLID instead of throwing.
                    this.borderStyle = BorderStyle.parse(value.trim());
                    break;
                case 361809405:
                    if (!property.equals("max-play")) {
                        break;
                    }

                    this.maxPlay = Integer.parseInt(value.trim());
                    break;
                case 605322756:
                    if (!property.equals("background-color")) {
                        break;
                    }

                    this.backgroundColor = parseColor(value.trim());
                    break;
                case 702630146:
                    if (!property.equals("border-size")) {
                        break;
                    }

                    this.borderSize = Integer.parseInt(value.trim());
                    break;
                case 844840969:
                    if (!property.equals("volume-controls")) {
                        break;
                    }

                    // Unrecognized text yields VolumeControls.DEFAULT.
                    this.volumeControls = VolumeControls.parse(value.trim());
                    break;
                case 996632530:
                    if (!property.equals("seekable")) {
                        break;
                    }

                    this.seekable = BooleanOption.parse(value.trim());
                    break;
                case 1273575977:
                    if (!property.equals("pausable")) {
                        break;
                    }

                    this.pausable = BooleanOption.parse(value.trim());
                    break;
                case 1645250312:
                    if (!property.equals("stoppable")) {
                        break;
                    }

                    this.stoppable = BooleanOption.parse(value.trim());
            }

        } catch (Exception exception) {
            Exception caught;
            (caught = exception).printStackTrace();
        }
    }

    /**
     * Restores the player settings to their defaults and forgets declared names, but leaves the
     * identifier alone, so setProperties keeps the current identifier unless its map supplies one.
     */
    private void reset() {
        this.declaredProperties.clear();
        this.volumeControls = VolumeControls.DEFAULT;
        this.volume = 100;
        this.backgroundColor = DEFAULT_BACKGROUND;
        this.borderColor = DEFAULT_BORDER_COLOR;
        this.borderSize = 1;
        this.borderStyle = BorderStyle.SOLID;
        this.maxPlay = -1;
        this.paddingRight = 5;
        this.paddingTop = 5;
        this.paddingLeft = 5;
        this.paddingBottom = 5;
        this.seekable = BooleanOption.TRUE;
        this.stoppable = BooleanOption.TRUE;
        this.pausable = BooleanOption.TRUE;
        this.align = Alignment.LEFT;
        this.width = 0;
        this.height = 0;
        this.file = null;
        this.editing = BooleanOption.FALSE;
    }

    /**
     * Accepts "r,g,b" or "r,g,b,a", optionally wrapped in rgb( and ), with spaces allowed around
     * the numbers; alpha defaults to 255. For "rgb(10, 20, 30)" the wrapper is stripped, the parts
     * parse to 10, 20 and 30, and the color is opaque. Fewer than three parts, a non-number, or a
     * component outside 0 to 255 (which the Color constructor rejects) prints the stack trace and
     * returns black.
     */
    public static Color parseColor(String text) {
        try {
            String value;
            if ((value = text.trim()).startsWith("rgb(")) {
                value = value.substring(4);
            }

            if (value.endsWith(")")) {
                value = value.substring(0, value.length() - 1);
            }

            String[] parts;
            int red = Integer.parseInt((parts = value.split("\\,"))[0].trim());
            int green = Integer.parseInt(parts[1].trim());
            int blue = Integer.parseInt(parts[2].trim());
            int alpha = 255;
            if (parts.length > 3) {
                alpha = Integer.parseInt(parts[3].trim());
            }

            return new Color(red, green, blue, alpha);
        } catch (Exception exception) {
            Exception caught;
            (caught = exception).printStackTrace();
            return Color.BLACK;
        }
    }

    /**
     * Always writes four components including alpha, e.g. rgb(180,180,180,255) for the default
     * border color, a form parseColor reads back unchanged.
     */
    public static String formatColor(Color color) {
        return String.format("rgb(%d,%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    // Accepts "top right bottom left", "vertical horizontal" or a single value for all sides.
    private static int[] parseBoxValues(String text) {
        // Sides start at zero, so when a number fails to parse, the sides assigned before it keep
        // their values and the rest stay zero: "5 x" gives top and bottom 5, right and left 0.
        // Blank text yields all zeros.
        int bottom = 0;
        int left = 0;
        int top = 0;
        int right = 0;

        try {
            String[] parts;
            if ((parts = text.trim().split("\\s+")).length == 4) {
                top = Integer.parseInt(parts[0]);
                right = Integer.parseInt(parts[1]);
                bottom = Integer.parseInt(parts[2]);
                left = Integer.parseInt(parts[3]);
            } else if (parts.length != 2 || parts[1].trim().isEmpty()) {
                top = Integer.parseInt(parts[0]);
                right = Integer.parseInt(parts[0]);
                bottom = Integer.parseInt(parts[0]);
                left = Integer.parseInt(parts[0]);
            } else {
                top = Integer.parseInt(parts[0]);
                bottom = Integer.parseInt(parts[0]);
                right = Integer.parseInt(parts[1]);
                left = Integer.parseInt(parts[1]);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Top, right, bottom, left order, which applyProperty and formatPadding both follow.
        return new int[]{top, right, bottom, left};
    }

    /**
     * Always writes four numbers, so padding given as "10 20" comes back as "10 20 10 20", which
     * parses to the same sides.
     */
    private String formatPadding() {
        return String.format("%d %d %d %d", this.paddingTop, this.paddingRight, this.paddingBottom, this.paddingLeft);
    }

    /**
     * Rebuilds all settings and declared names from this map alone, but keeps the current
     * identifier unless the map has an identifier key. Keys must be strings, and values go through
     * toString, so the Integer values toMap produces read back as numbers.
     */
    public final void setProperties(Map properties) {
        this.reset();
        Iterator iterator = properties.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry entry;
            this.applyProperty((String)(entry = (Entry)iterator.next()).getKey(), entry.getValue().toString());
        }

    }

    public static int[] parsePadding(String text) {
        return parseBoxValues(text);
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    /**
     * Number settings are stored as Integer objects and the rest as strings; file maps to null
     * when it was declared without a file. identifier is always present.
     */
    public final Map toMap() {
        HashMap map = new HashMap();
        map.put("volume-controls", this.volumeControls.toString());
        map.put("pausable", this.pausable.toString());
        if (this.declaredProperties.contains("max-play")) {
            map.put("max-play", this.maxPlay);
        }

        if (this.declaredProperties.contains("volume")) {
            map.put("volume", this.volume);
        }

        if (this.declaredProperties.contains("background-color")) {
            map.put("background-color", formatColor(this.backgroundColor));
        }

        if (this.declaredProperties.contains("padding")) {
            map.put("padding", this.formatPadding());
        }

        map.put("seekable", this.seekable.toString());
        map.put("stoppable", this.stoppable.toString());
        if (this.declaredProperties.contains("align")) {
            map.put("align", this.align.toString());
        }

        if (this.declaredProperties.contains("border-size")) {
            map.put("border-size", this.borderSize);
        }

        if (this.declaredProperties.contains("border-color")) {
            map.put("border-color", formatColor(this.borderColor));
        }

        if (this.declaredProperties.contains("border-style")) {
            map.put("border-style", this.borderStyle.toString());
        }

        if (this.declaredProperties.contains("width")) {
            map.put("width", this.width);
        }

        if (this.declaredProperties.contains("height")) {
            map.put("height", this.height);
        }

        if (this.declaredProperties.contains("editing")) {
            map.put("editing", this.editing.toString());
        }

        if (this.declaredProperties.contains("file")) {
            map.put("file", this.file == null ? null : this.file.toString());
        }

        map.put("identifier", this.identifier);
        return map;
    }

    /**
     * Builds a tag whose props attribute uses the same "name: value; " layout that loadProperties
     * splits. Unlike the optional props, the file attribute is always written.
     */
    public final String toHtml() {
        String html = "<audio identifier=\"" + this.identifier + "\" ";
        html = html + "props=\"";
        html = html + "volume-controls: " + this.volumeControls.toString() + "; ";
        html = html + "pausable: " + this.pausable.toString() + "; ";
        if (this.declaredProperties.contains("max-play")) {
            html = html + "max-play: " + this.maxPlay + "; ";
        }

        if (this.declaredProperties.contains("volume")) {
            html = html + "volume: " + this.volume + "; ";
        }

        if (this.declaredProperties.contains("background-color")) {
            html = html + "background-color: " + formatColor(this.backgroundColor) + "; ";
        }

        if (this.declaredProperties.contains("padding")) {
            html = html + "padding: " + this.formatPadding() + "; ";
        }

        html = html + "seekable: " + this.seekable.toString() + "; ";
        html = html + "stoppable: " + this.stoppable.toString() + "; ";
        if (this.declaredProperties.contains("align")) {
            html = html + "align: " + this.align.toString() + "; ";
        }

        if (this.declaredProperties.contains("border-size")) {
            html = html + "border-size: " + this.borderSize + "; ";
        }

        if (this.declaredProperties.contains("border-color")) {
            html = html + "border-color: " + formatColor(this.borderColor) + "; ";
        }

        if (this.declaredProperties.contains("border-style")) {
            html = html + "border-style: " + this.borderStyle.toString() + "; ";
        }

        if (this.declaredProperties.contains("width")) {
            html = html + "width: " + this.width + "; ";
        }

        if (this.declaredProperties.contains("height")) {
            html = html + "height: " + this.height + "; ";
        }

        if (this.declaredProperties.contains("editing")) {
            html = html + "editing: " + this.editing.toString() + "; ";
        }

        html = html + "\" ";
        // Concatenating the null reference produces the text null, which applyProperty reads back
        // as no file.
        html = html + "file=\"" + (this.file == null ? null : this.file.toString()) + "\" ";
        html = html + "></audio>";
        return html;
    }
}
