package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.json.me.JSONObject;

/**
 * Base class for items / elements in the designer 
 */
public class DesignItem extends JPanel {

	/**
	 * Fully transparent black, used as the "no colour" value. paintComponent compares with equals,
	 * so any colour whose four components are all 0 counts as transparent.
	 */
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);
	
	private Color backgroundColor;
	
	private Color borderColor;
	
	private int borderWidth;
	
	private int level;
	
	private ItemType itemType;
	
	private DropMode dropMode;
	
	protected BorderStyle borderStyle;
	
	protected int rotation;
	
	private String layerName;
	
	private boolean visible;
	
	private boolean active;
	
	private Rectangle bounds;
	
	protected OrderedItem handler;
	
	protected AffineTransform transform;
		
	public DesignItem() {
		super(new BorderLayout());
		
		backgroundColor = TRANSPARENT;
		borderColor = Color.BLACK;
		borderStyle = BorderStyle.LINE;
		borderWidth = 1;
		transform = new AffineTransform();
		
		// The default layer name is the runtime subclass's simple name, for example "ImageItem".
		layerName = getClass().getSimpleName();
		visible = true;
		
		itemType = ItemType.STATIC;
		dropMode = DropMode.SINGLE;
		
		// applyBorder is the only place that calls setBorder, so the default border exists only
		// because of this call.
		applyBorder(borderStyle, borderColor, borderWidth);
	}
	
	public final void setLevel(int level) {
		this.level = level;
	}
	
	public final int getLevel() {
		return this.level;
	}
	
	public void setHandler(OrderedItem handler) {
		this.handler = handler;
	}
	
	public final OrderedItem getHandler() {
		return this.handler;
	}
	
	/**
	 * Sets the border style of this item
	 * 
	 * @param borderStyle
	 */
	public final void setBorderStyle(BorderStyle borderStyle) {
		// All three border setters go through applyBorder, which both stores the values and
		// rebuilds the Swing border, keeping the two in step.
		applyBorder(borderStyle, borderColor, borderWidth);
	}
	
	/**
	 * Sets the border color of this item
	 * 
	 * @param color
	 */
	public final void setBorderColor(Color color) {
		// A null colour becomes TRANSPARENT, so applyBorder never receives null here.
		if (color == null) {
			color = TRANSPARENT;
		}
		
		applyBorder(borderStyle, color, borderWidth);
	}
	
	/**
	 * Sets the border width 
	 * 
	 * @param width
	 */
	public final void setBorderWidth(int width) {
		applyBorder(borderStyle, borderColor, width);
	}
	
	/**
	 * Applies the specified border style, color and width to this element.
	 * 
	 * @param borderStyle Style of the border
	 * @param borderColor Color of the border
	 * @param borderWidth Width of the border
	 */
	private void applyBorder(BorderStyle borderStyle, Color borderColor, int borderWidth) {
		
		this.borderStyle = borderStyle;
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
		
		// A null style throws NullPointerException at this switch, after the three fields have
		// already been overwritten.
		switch (borderStyle) {
		
		case DASHED:
			// Dash length and gap are relative to the thickness: width 2 gives 20-pixel dashes
			// with 4-pixel gaps.
			setBorder(BorderFactory.createDashedBorder(borderColor, borderWidth, 
					10f, 2f, false));
			break;

		case DOTTED:
			// Above width 1, dash and gap equal the thickness (3 and 3 at width 3); at width 1
			// both become 2 pixels, so the dots stay visible.
			setBorder(BorderFactory.createDashedBorder(borderColor, borderWidth, 
					borderWidth > 1 ? 1f : 2f, borderWidth > 1 ? 1f : 2f, false));
			break;
		
		case LINE:
			setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
			break;
						
		case NONE:
			setBorder(null);
			break;
			
		default:
			break;
		}
		
		repaint();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		
		// Opacity is decided on each paint. Any colour other than TRANSPARENT, even a translucent
		// one, marks the panel opaque.
		if (backgroundColor.equals(TRANSPARENT)) {
			setOpaque(false);
		} else {
			setOpaque(true);
			g.setColor(backgroundColor);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

	}
	
	/**
	 * Returns a copy of the design item
	 *
	 * @return Copy of the design item
	 */
	protected final DesignItem copy() {
		
		// Round-trips through toJson and fromJson on a fresh instance of the runtime class.
		// Subclasses therefore need a public no-argument constructor and must keep every copied
		// field in JSON. On failure the error is printed and the result is null.
		JSONObject json = toJson();	
		DesignItem copy = null;
		
		try {
			copy = (DesignItem) getClass().newInstance();
			copy.fromJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return copy;
	}
	
	/**
	 * Sets the background color of this item
	 * 
	 * @param color Background color
	 */
	public final void setBackgroundColor(Color color) {
		if (color == null) {
			color = TRANSPARENT;
		}
		
		this.backgroundColor = color;
		repaint();
	}

	/**
	 * Called when the item is activated
	 */
	public void onActivate() {}
	
	/**
	 * Called when the item is shown
	 */
	public void onShow() {}
	
	/**
	 * Called when the item is hidden
	 */
	public void onHide() {}
	
	/**
	 * Called when the item is deactivated
	 */
	public void onDeactivate() {}
	
	/**
	 * Gets the border color of this item
	 * 
	 * @return Border color
	 */
	public final Color getBorderColor() {
		return borderColor;
	}
	
	/**
	 * Gets the border style of this item
	 * 
	 * @return Border style
	 */
	public final BorderStyle getBorderStyle() {
		return borderStyle;
	}
	
	/**
	 * Gets the border width of this item
	 * 
	 * @return Border width
	 */
	public final int getBorderWidth() {
		return borderWidth;
	}
	
	/**
	 * Resets the rotation of this item to zero.
	 */
	public final void resetRotation(int degrees) {
		this.rotation = 0;
		revalidate();
		repaint();
	}
	
	/**
	 * Adds the specified number of degrees to the rotation
	 * 
	 * @param degrees Number of degrees to rotate the item
	 */
	public void addRotation(int degrees) {
		// Accumulates without wrapping: three additions of 180 give 540, which ImageCanvas draws
		// the same as 180.
		this.rotation += degrees;
		revalidate();
		repaint();
	}
	
	/**
	 * Gets the name of the layer which this item is in
	 * 
	 * @return Layer name
	 */
	public final String getLayerName() {
		return layerName;
	}
	
	/**
	 * Sets the layer name of this item
	 * 
	 * @param layerName Layer name to set
	 */
	public final void setLayerName(String layerName) {
		this.layerName = layerName;
	}
	
	/**
	 * Sets the active state of this item
	 * 
	 * @param active Active state of this item
	 */
	public final void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Checks if this item is active
	 * 
	 * @return True if this item is active, false otherwise
	 */
	public final boolean isActive() {
		return active;
	}
	
	/**
	 * Builds this item from JSON
	 */
	protected void fromJson(JSONObject json) {
		// A missing key or bad value stops loading at that point. Fields assigned before it keep
		// their new values, the rest stay unchanged, and the error is only printed.
		try {
			this.backgroundColor = parseColor(json.getString("backgroundColor"));
			// An unknown name becomes null here, and likewise for borderType and dropMode.
			this.itemType = ItemType.fromName(json.getString("itemType"));
			this.borderStyle = BorderStyle.fromName(json.getString("borderType"));
			this.borderColor = parseColor(json.getString("borderColor"));
			this.borderWidth = json.getInt("borderWidth");
			this.level = json.getInt("level");
			this.dropMode = DropMode.fromName(json.getString("dropMode"));
			this.rotation = json.getInt("rotation");
			this.layerName = json.getString("layerName");
			this.visible = json.getBoolean("visible");
			this.active = json.getBoolean("active");

			/*
			 * Set bounds
			 */
			String boundsString = json.getString("bounds");
			
			Rectangle bounds = null;
			
			// An empty string means no stored bounds, mirroring toJson. Otherwise the layout is
			// "x,y,width,height", for example "10,20,300,150".
			if (!boundsString.trim().isEmpty()) {
				String[] boundsData = boundsString.split(",");
				bounds = new Rectangle(Integer.parseInt(boundsData[0]), Integer.parseInt(boundsData[1]),
						Integer.parseInt(boundsData[2]), Integer.parseInt(boundsData[3]));
			}
			
			this.bounds = bounds;
			
			applyBorder(borderStyle, borderColor, borderWidth);
			
			revalidate();
			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts this item to JSON
	 * 
	 * @return Constructed JSON object
	 */
	public JSONObject toJson() {
		
		JSONObject json = new JSONObject();
		
		try {
			// The simple class name is written but not read back by fromJson.
			json.put("className", this.getClass().getSimpleName());
			json.put("backgroundColor", formatColor(backgroundColor));
			json.put("itemType", itemType.toString());
			json.put("borderType", borderStyle.toString());
			json.put("borderColor", formatColor(borderColor));
			json.put("borderWidth", borderWidth);
			json.put("level", level);
			json.put("dropMode", dropMode.toString());
			json.put("rotation", rotation);
			json.put("layerName", layerName);
			json.put("visible", visible);
			json.put("active", active);
			
			/*
			 * Build bounds
			 */
			String boundsString = "";
			
			if (bounds != null) {
				boundsString = bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height;
			}
			
			json.put("bounds", boundsString);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return json;
	}
	
	/**
	 * Formats the specified color to String
	 * 
	 * @param color Color to format
	 * @return Formatted color
	 */
	protected static String formatColor(Color color) {
		// Produces "red,green,blue,alpha" as integers 0 to 255; TRANSPARENT becomes "0,0,0,0",
		// which parseColor reads back unchanged.
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha();
	}
	
	/**
	 * Parses the specified color String
	 * 
	 * @param colorString Color String to parse
	 * @return Parsed color String
	 */
	protected static Color parseColor(String colorString) {
		
		// Expects the formatColor layout. Fewer than four parts throws
		// ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and a
		// component outside 0 to 255 makes Color throw IllegalArgumentException.
		String[] data = colorString.split(",");
		
		return new Color(Integer.parseInt(data[0]), Integer.parseInt(data[1]),
				Integer.parseInt(data[2]), Integer.parseInt(data[3]));
		
	}

	/**
	 * Sets the stored original bounds of this item
	 * 
	 * @param bounds Bounds of this item
	 */
	public final void setOriginalBounds(Rectangle bounds) {
		// Keeps the caller's Rectangle itself, and getOriginalBounds returns that same object, so
		// later changes to it change the stored bounds.
		this.bounds = bounds;
	}
	
	/**
	 * Checks if this item has stored original bounds
	 * 
	 * @return True if this item contains the original bounds, false otherwise
	 */
	public final boolean hasBounds() {
		return bounds != null ? true : false;
	}
	
	/**
	 * Gets the stored original bounds of this item
	 * 
	 * @return Original bounds of this item
	 */
	public final Rectangle getOriginalBounds() {
		return bounds;
	}
	
}
