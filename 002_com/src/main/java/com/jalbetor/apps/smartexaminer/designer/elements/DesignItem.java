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
 * Base class for designer items. Each item type extends this class and overrides its call-back methods, for example to show a
 * pop-up toolbar.
 * 
 * This class manages background, border color, style and width, rotation, and the item's JSON representation.
 * 
 */
public class DesignItem extends JPanel {
	/** Predefined color for transparency used frequently */
	public static final Color TRANSPARENT = new Color( 0, 0, 0, 0 );

	@SuppressWarnings("javadoc")
	private Color backgroundColor = TRANSPARENT;
	@SuppressWarnings("javadoc")
	protected BorderStyle borderStyle;
	@SuppressWarnings("javadoc")
	private Color borderColor = Color.BLACK;
	@SuppressWarnings("javadoc")
	private int borderWidth = 1;
	@SuppressWarnings("javadoc")
	private int level;
	@SuppressWarnings("javadoc")
	private ItemType itemType;
	@SuppressWarnings("javadoc")
	private DropMode dropMode;
	
	@SuppressWarnings("javadoc")
	protected SelectionToolbarPanel listener;
	@SuppressWarnings("javadoc")
	protected int rotation;

	@SuppressWarnings("javadoc")
	protected AffineTransform transform;
	@SuppressWarnings("javadoc")
	private String layerName;
	@SuppressWarnings("javadoc")
	private boolean visible;
	@SuppressWarnings("javadoc")
	private boolean active;
	@SuppressWarnings("javadoc")
	private Rectangle bounds;


	/** Creates a new design item with a line border and default settings */
	public DesignItem() {
		super( new BorderLayout() );
		// Must be non-null before applyBorder, whose switch throws NullPointerException on a null
		// style.
		borderStyle = BorderStyle.LINE;
		transform = new AffineTransform();
		// The default layer name is the runtime subclass name, e.g. "ImageItem".
		layerName = getClass().getSimpleName();
		visible = true;
		itemType = ItemType.STATIC;
		dropMode = DropMode.SINGLE;
		final EditMode mode = EditMode.BUILD;
		
		applyBorder( borderStyle, borderColor, borderWidth );
	}


	/**
	 * Sets the item's z-level in the canvas.
	 * @param level the level in the canvas
	 */
	public final void setLevel( final int level ) {
		this.level = level;
	}


	/**
	 * @return the item's z-level
	 */
	public final int getLevel() {
		return level;
	}


	/**
	 * Provides a callback to this designer item if it needs to create itself a toolbar in {@link #onShow()}.
	 * @see SelectionToolbarPanel
	 * @param listener the {@link SelectionToolbarPanel} instance of this item
	 */
	public void setListener( final SelectionToolbarPanel listener ) {
		this.listener = listener;
	}


	/**
	 * @return {@link SelectionToolbarPanel} of this item
	 */
	public final SelectionToolbarPanel getListener() {
		return listener;
	}


	/**
	 * Sets the item's border style. You can adjust the border width and color using the respective methods.
	 * @param style the BorderStyle to apply to all borders
	 */
	public final void setBorderStyle( final BorderStyle style ) {
		applyBorder( style, borderColor, borderWidth );
	}
	

	/**
	 * Sets the item's border color; NULL makes it transparent. You can adjust the border width and style using the respective methods.
	 * @param color the border color to apply to all borders
	 */
	public final void setBorderColor( final Color color ) {
		// Null maps to TRANSPARENT; style and width keep their current values.
		applyBorder( borderStyle, color == null ? TRANSPARENT : color, borderWidth );
	}


	/**
	 * Sets the item's border width. You can adjust the border style and color using the respective methods.
	 * @param width the border width to apply to all borders
	 */
	public final void setBorderWidth( final int width ) {
		applyBorder( borderStyle, borderColor, width );
	}
	

	private void applyBorder( final BorderStyle style, final Color color, final int width ) {
		// record state
		borderStyle = style;
		borderColor = color;
		borderWidth = width;

		// A null style throws NullPointerException here, and load can leave borderStyle null for
		// an unknown name.
		switch ( style ) {
			case NONE:
				setBorder( null );
				break;
			case LINE:
				setBorder( BorderFactory.createLineBorder( color, width ) );
				break;
			case DOTTED:
				// Dash length and spacing are multiples of width: width 1 gives 2-pixel dashes and
				// gaps, width 3 gives 3-pixel dashes and gaps.
				setBorder( BorderFactory.createDashedBorder( color, width, width > 1 ? 1 : 2, width > 1 ? 1 : 2, false ) );
				break;
			case DASHED:
				// Width 2 gives 20-pixel dashes with 4-pixel gaps.
				setBorder( BorderFactory.createDashedBorder( color, width, 10, 2, false ) );
				break;
			default:
				break;
		}
		repaint();
	}


	@Override
	protected void paintComponent( final Graphics g ) {
		super.paintComponent( g );
		
		// Equality compares all four components, so only (0,0,0,0) counts as transparent; opacity
		// is set while painting and takes effect from then on.
		if ( backgroundColor.equals( TRANSPARENT ) ) {
			setOpaque( false );
		}
		else {
			setOpaque( true );
			g.setColor( backgroundColor );
			g.fillRect( 0, 0, getWidth(), getHeight() );
		}
	}

	
	/**
	 * Duplicates the current item by creating a new instance of it and passing the new instance this one's JSON representation using
	 * {@link #load(JSONObject)}.
	 * @return new {@link DesignItem} instance
	 */
	protected final DesignItem duplicate() {
		// Needs a public no-argument constructor in the subclass; if creation fails the result is
		// null, while load errors are caught inside load and return a partly loaded item.
		JSONObject orig = toJson();
		DesignItem item = null;
		try {
			item = getClass().newInstance();
			item.load( orig );
		}
		catch ( final Exception e ) {
			e.printStackTrace();
		}
		return item;
	}


	/**
	 * Sets the background color or can make transparent by passing NULL or {@link #TRANSPARENT} constant.
	 */
	public final void setBackgroundColor( Color backColor ) {
		// Null and TRANSPARENT both make the item non-opaque on its next paint.
		if ( backColor == null )
			backColor = TRANSPARENT;

		backgroundColor = backColor;
		repaint();
	}
	

	/** Call-back for when the item is attached to the drawing canvas. */
	public void onAttach() {
		// pass
	}


	/** Call-back for when the item is detached from the drawing canvas. */
	public void onDetach() {
		// pass
	}


	/** Call-back triggered when item is selected. Can be used to show the neighboring editor window. */
	public void onShow() {
		// pass
	}


	/** Call-back triggered when item is de-selected. Can be used to hide the neighboring editor window. */
	public void onHide() {
		// pass
	}


	/** @return border color of the item used if the {@link #borderStyle} is not set as {@link BorderStyle#NONE} */
	public final Color getBorderColor() {
		return borderColor;
	}


	/** @return the item's border style */
	public final BorderStyle getBorderStyle() {
		return borderStyle;
	}


	/** @return the width of the item's border */
	public final int getBorderWidth() {
		return borderWidth;
	}


	/**
	 * Resets the item's rotation to 0; the given angle is not used.
	 * @param angle the rotation angle
	 */
	public final void resetRotation( final int angle ) {
		rotation = 0;
		revalidate();
		repaint();
	}


	/**
	 * Rotates the item by the angle specified, adding it to the current rotation value.
	 * @param angle the angle to add
	 */
	public void rotate( final int angle ) {
		// Rotation accumulates without wrapping, e.g. 350 + 20 = 370, which ImageCanvas draws like
		// 10 degrees.
		rotation += angle;
		revalidate();
		repaint();
	}


	/** @return the current user-defined layer name */
	public final String getLayerName() {
		return layerName;
	}


	/** Sets this instance's layer name. */
	public final void setLayerName( final String name ) {
		layerName = name;
	}


	@SuppressWarnings("javadoc")
	public final void setActive( final boolean active ) {
		this.active = active;
	}


	/** @return active flag */
	public final boolean isActive() {
		return active;
	}

	
	/**
	 * Load the designer item with the object's data from the specified JSON object.
	 * @param json the specified JSON representation
	 */
	protected void load( final JSONObject json ) {
		try {
			// Keys must match toJson; the first failing key stops the rest, and fields already
			// assigned keep their new values.
			backgroundColor = parseColor( json.getString( "backgroundColor" ) );
			itemType = ItemType.fromName( json.getString( "itemType" ) );
			// Border fields are assigned directly here; the displayed Border is rebuilt once the
			// remaining keys are read.
			borderStyle = BorderStyle.fromName( json.getString( "borderType" ) );
			borderColor = parseColor( json.getString( "borderColor" ) );
			borderWidth = json.getInt( "borderWidth" );
			level = json.getInt( "level" );
			dropMode = DropMode.fromName( json.getString( "dropMode" ) );
			rotation = json.getInt( "rotation" );
			layerName = json.getString( "layerName" );
			visible = json.getBoolean( "visible" );
			active = json.getBoolean( "active" );
			
			// bounds
			final String bs = json.getString( "bounds" );
			// An empty string means no declared bounds, matching what toJson writes for null.
			if ( bs.trim().isEmpty() )
				bounds = null;
			else {
				final String[] ns = bs.split( "," );
				// Expects "x,y,width,height", e.g. "10,20,300,150"; fewer parts throw and end the
				// load.
				bounds = new Rectangle( Integer.parseInt( ns[0] ), Integer.parseInt( ns[1] ), Integer.parseInt( ns[2] ), Integer.parseInt( ns[3] ) );
			}
			applyBorder( borderStyle, borderColor, borderWidth );
			revalidate();
			repaint();
		}
		catch ( final Exception e ) {
			e.printStackTrace();
		}
	}


	/** Allows designer item to generate a JSON representation of its state */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put( "className", getClass().getSimpleName() );
			json.put( "backgroundColor", colorToString( backgroundColor ) );
			json.put( "itemType", itemType.toString() );
			json.put( "borderType", borderStyle.toString() );
			json.put( "borderColor", colorToString( borderColor ) );
			json.put( "borderWidth", borderWidth );
			json.put( "level", level );
			json.put( "dropMode", dropMode.toString() );
			json.put( "rotation", rotation );
			json.put( "layerName", layerName );
			json.put( "visible", visible );
			json.put( "active", active );
			
			// bounds
			final String b = bounds == null ? "" : bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height;
			json.put( "bounds", b );
		}
		catch ( final Exception e ) {
			e.printStackTrace();
		}
		return json;
	}


	/** Converts {@link Color} object to a Comma-separated string of 'RGBA' components */
	protected static String colorToString( final Color color ) {
		// For example TRANSPARENT gives "0,0,0,0" and Color.BLACK gives "0,0,0,255".
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha();
	}


	/** Converts Comma-separated string of 'RGBA' components to a {@link Color} object */
	protected static Color parseColor( final String rgba ) {
		// Needs four integers in 0 to 255; fewer parts throw ArrayIndexOutOfBoundsException and
		// out-of-range values make the Color constructor throw.
		String[] iStrings = rgba.split( "," );
		return new Color( Integer.parseInt( iStrings[0] ), Integer.parseInt( iStrings[1] ), Integer.parseInt( iStrings[2] ),
				Integer.parseInt( iStrings[3] ) );
	}


	/** Sets this item's bounds. */
	public final void setItemBounds( final Rectangle b ) {
		// Stores the given Rectangle itself, so later changes to it also change this item's
		// bounds.
		bounds = b;
	}


	/** @return TRUE if item has declared bounds, FALSE otherwise. */
	public final boolean hasBounds() {
		return bounds != null;
	}


	/** @return item's declared bounds */
	public final Rectangle getItemBounds() {
		return bounds;
	}
}
