/*
 * Displays an image file as a design item and edits it through a pop-up toolbar. Both constructors
 * set the image file and then build the painting panel, the icon and the toolbar. The ImageCanvas
 * child reads this item's icon, scale, centered flag and rotation every time it paints, so an edit
 * only needs to update a field and call repaint. setListener must be called before onShow, because
 * onShow places the toolbar in a balloon tip anchored to the listener's menu toggle. load and
 * toJson add the image path, scale and centered flag to the base JSON.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.Starter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.text.DecimalFormat;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.json.me.JSONObject;

/**
 * Represents an image in the designer. It paints itself through an image panel and is managed through a pop-up toolbar which
 * enables scaling the image up and down, centering it and changing the image file.
 * 
 */
public class ImageItem extends DesignItem implements ActionListener {
	/**
	 * Saved as an absolute path under "image". Each time it changes, icon is rebuilt from it.
	 */
	private File imageFile;

	/** Holds image object */
	ImageIcon icon;
	/** Holds desired image scale */
	double scale = 1.0d;
	/** Determines if image should be rendered in the center of the canvas, TRUE = center, FALSE = top-left corner */
	boolean centered;

	/**
	 * Never added to the item itself; it is shown only inside toolWindow.
	 */
	private JToolBar toolBar;

	/**
	 * Shared by all instances and loaded once, relative to the location of the Starter class.
	 */
	private static ImageIcon zoomInIcon = new ImageIcon( Starter.class.getResource( "files/images/zoom_in16.png" ) );
	private static ImageIcon zoomOutIcon = new ImageIcon( Starter.class.getResource( "files/images/zoom_out16.png" ) );
	private static ImageIcon centerIcon = new ImageIcon( Starter.class.getResource( "files/images/to_center16.png" ) );
	private static ImageIcon pictureIcon = new ImageIcon( Starter.class.getResource( "files/images/picture16.png" ) );

	private JButton scaleUpButton;
	private JButton scaleDownButton;
	private JButton changeImageButton;

	/**
	 * Shows scale as a whole percentage, for example scale 1.05 gives "105%".
	 */
	private JLabel zoomLabel;
	private JToggleButton centerButton;

	/**
	 * Created on the first onShow, reused on later shows, and closed by onHide.
	 */
	private net.java.balloontip.BalloonTip toolWindow;

	private DecimalFormat scaleFormat;

	private JPanel imagePanel;


	/**
	 * Creates a new image item with a default place-holder image.
	 */
	public ImageItem() {
		super();
		setLayout( new BorderLayout() );

		try {
			// Any exception here, including one from turning the resource URL into a File, skips
			// buildBorderStyleMap. The panel, icon and toolbar then stay unset, and setListener,
			// onShow and load all use them.
			imageFile = new File( Starter.class.getResource( "files/images/placeholder.jpg" ).toURI() );
			buildBorderStyleMap();
		}
		catch ( final Exception ex ) {
			// nothing
		}
	}


	/**
	 * Creates a new image item with a default image.
	 * @param imgFile an image file from which to extract an image
	 */
	public ImageItem( final File imgFile ) {
		super();
		setLayout( new BorderLayout() );

		imageFile = imgFile;
		buildBorderStyleMap();
	}


	private void buildBorderStyleMap() {
		// init formatter and image panel
		scaleFormat = new DecimalFormat( "0" );

		// The canvas keeps a reference to this item and reads its package-private fields at paint
		// time, so it needs no separate update.
		imagePanel = new ImageCanvas( this );
		imagePanel.setLayout( new BorderLayout() );
		// Left non-opaque so the background that DesignItem paints shows through around the image.
		imagePanel.setOpaque( false );
		add( imagePanel );

		try {
			// If the URL is malformed, icon keeps its previous value, which is null when this runs
			// from a constructor.
			icon = new ImageIcon( imageFile.toURI().toURL() );
		}
		catch ( final MalformedURLException e ) {
			e.printStackTrace();
		}

		// create toolbar and add button controls
		toolBar = new JToolBar();
		toolBar.setFloatable( false );

		scaleUpButton = new JButton( zoomInIcon );
		scaleUpButton.setToolTipText( "Scale up image" );
		scaleUpButton.addActionListener( this );

		scaleDownButton = new JButton( zoomOutIcon );
		scaleDownButton.setToolTipText( "Scale down image" );
		scaleDownButton.addActionListener( this );

		centerButton = new JToggleButton( centerIcon );
		centerButton.setToolTipText( "Center image" );
		centerButton.addActionListener( this );

		changeImageButton = new JButton( pictureIcon );
		changeImageButton.setToolTipText( "Change image" );
		changeImageButton.addActionListener( this );

		zoomLabel = new JLabel( formatScale( scale * 100 ) + "%" );
		zoomLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ) );

		toolBar.add( zoomLabel );
		toolBar.add( Box.createHorizontalStrut( 10 ) );
		
		toolBar.add( scaleUpButton );
		toolBar.add( scaleDownButton );
		toolBar.add( centerButton );
		toolBar.add( changeImageButton );
	}


	@Override
	protected void paintComponent( final Graphics g ) {
		super.paintComponent( g );
	}


	@Override
	public final void onShow() {
		super.onShow();

		if ( toolWindow == null ) {
			// The balloon is anchored to the listener's menu toggle and shifted upward by half the
			// height of the listener's toolbar.
			toolWindow = new net.java.balloontip.CustomBalloonTip( getListener().getMenuToggle(), toolBar, new java.awt.Rectangle( 0, -(getListener().getToolBar().getHeight() / 2), getListener().getMenuToggle().getWidth(), getListener().getMenuToggle().getHeight() ),
					new net.java.balloontip.styles.EdgedBalloonStyle( Color.black, Color.black ), net.java.balloontip.BalloonTip.Orientation.RIGHT_ABOVE,
					net.java.balloontip.BalloonTip.AttachLocation.CENTER, 50, getListener().getToolBar().getHeight() / 2, false );
			toolWindow.addMouseListener( getListener().getToolBarMouse() );
			toolWindow.setBorder( null );
			
			getListener().getMenuToggle().setVisible( false );
			toolWindow.revalidate();
			toolWindow.repaint();
			getListener().getMenuToggle().setVisible( true );
		}

		// Each time the item is shown, the balloon's visibility is set to match whether the menu
		// toggle is selected.
		if ( getListener().getMenuToggle().isSelected() )
			toolWindow.setVisible( true );
		else
			toolWindow.setVisible( false );

		toolWindow.revalidate();
		toolWindow.repaint();
	}

	
	@Override
	public final void setListener( final SelectionToolbarPanel listener ) {
		super.setListener( listener );

		// Adding the toolbar mouse handler to every child as well means clicks on the buttons also
		// reach it.
		toolBar.addMouseListener( listener.getToolBarMouse() );
		for ( final Component c : toolBar.getComponents() )
			c.addMouseListener( listener.getToolBarMouse() );
		// The image panel fills the item, so the canvas click and drag handlers are registered on
		// it.
		imagePanel.addMouseListener(listener.getCanvasMouse());
		imagePanel.addMouseMotionListener(listener.getDragMotion());
	}


	@Override
	public void actionPerformed( final ActionEvent e ) {
		// center
		if ( e.getSource() == centerButton ) {
			centered = !centered;
			repaint();
		}

		// zoom up/down
		else if ( e.getSource() == scaleUpButton ) {
			// There is no upper limit, and each click adds five percentage points.
			scale += 0.05;
			repaint();
			zoomLabel.setText( formatScale( scale * 100 ) + "%" );
		}

		else if ( e.getSource() == scaleDownButton ) {
			// Lowering is skipped when it would round to zero, so the scale stays at least 0.05.
			// For example, from 0.05 the value (0.05-0.05)*100 rounds to 0, so nothing changes,
			// while from 0.10 it rounds to 5 and the scale drops.
			if ( Math.round( ( scale - 0.05 ) * 100 ) > 0 )
				scale -= 0.05;
			repaint();
			zoomLabel.setText( formatScale( scale * 100 ) + "%" );
		}
		// change image file
		else if ( e.getSource() == changeImageButton ) {
			final JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new FileNameExtensionFilter("Supported Image Files (*.jpg, *.png, *.gif)", "jpg", "png", "gif"));
			// If the dialog is cancelled, file is null and the current image is kept.
			final File file = chooser.showOpenDialog(AppState.frame) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
			if ( file != null ) {
				imageFile = file;
				try {
					icon = new ImageIcon( imageFile.toURI().toURL() );
				}
				catch ( final MalformedURLException e1 ) {
					e1.printStackTrace();
				}
				revalidate();
				repaint();
			}
		}
	}


	private String formatScale( final double scale ) {
		return scaleFormat.format( scale );
	}


	@Override
	public final void onHide() {
		super.onHide();
		if ( toolWindow != null )
			toolWindow.closeBalloon();
	}


	@Override
	protected final void load( final JSONObject json ) {
		// duplicate creates the copy with the no-arg constructor and then calls this method, which
		// replaces the placeholder with the saved image. The base fields are applied first.
		super.load( json );

		try {
			// If this key is missing, the JSON exception is caught and the scale and centered flag
			// keep their current values.
			File file = new File( json.getString( "image" ) );
			imageFile = file;
			try {
				icon = new ImageIcon( imageFile.toURI().toURL() );
			}
			catch ( final MalformedURLException e ) {
				e.printStackTrace();
			}
			repaint();
			scale = Double.parseDouble( json.getString( "scale" ) );
			centered = json.getBoolean( "shouldCenter" );
			// Relies on the toolbar having been built by the constructor.
			zoomLabel.setText( formatScale( scale * 100 ) + "%" );
			revalidate();
			repaint();
		}
		catch ( final Exception e ) {
			e.printStackTrace();
		}
	}


	@Override
	public final JSONObject toJson() {
		JSONObject json = super.toJson();

		try {
			json.put( "image", imageFile.getAbsolutePath() );
			// Stored as Double.toString text, which Double.parseDouble in load reads back to the
			// same value.
			json.put( "scale", scale + "" );
			json.put( "shouldCenter", centered );
		}
		catch ( final Exception e ) {
			e.printStackTrace();
		}
		return json;
	}
}
