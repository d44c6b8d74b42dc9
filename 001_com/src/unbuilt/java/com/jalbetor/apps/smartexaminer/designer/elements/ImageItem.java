/*
 * Shows an image file inside a design item, painted by an ImageCanvas that reads this item's
 * scale, image and centering flag directly. buildUi creates the canvas, loads the icon and builds
 * a toolbar of zoom, center, and change-image buttons, all routed to actionPerformed. After
 * buildUi, setHandler wires the handler's mouse listeners into the toolbar and canvas. onActivate
 * then creates a floating window around the toolbar once and shows it according to the handler's
 * select button. toJson and fromJson add the image path, the scale and the centering flag to the
 * base serialization.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import com.jalbetor.apps.smartexaminer.designer.DesignerContext;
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
 * Item for displaying images 
 */
public class ImageItem extends DesignItem implements ActionListener {

	private File imageFile;
	
	/**
	 * Zoom factor, where 1 means 100%. It changes in steps of 0.05 and ImageCanvas reads it when
	 * painting.
	 */
	double scale;
	
	ImageIcon image;
	
	/**
	 * When true, ImageCanvas centers the image in the canvas and rotates it about the canvas
	 * middle; otherwise it draws at the top-left corner.
	 */
	boolean shouldCenter;
	
	private JToolBar toolBar;
	
	/**
	 * Toolbar icons load once per class, resolved relative to Starter's package.
	 */
	private static ImageIcon zoomInIcon = new ImageIcon(Starter.class.getResource("files/images/zoom_in16.png"));
	private static ImageIcon zoomOutIcon = new ImageIcon(Starter.class.getResource("files/images/zoom_out16.png"));
	private static ImageIcon centerIcon = new ImageIcon(Starter.class.getResource("files/images/to_center16.png"));
	private static ImageIcon pictureIcon = new ImageIcon(Starter.class.getResource("files/images/picture16.png"));
	
	private JButton scaleUpButton;
	private JButton scaleDownButton;
	private JButton changeButton;
	private JLabel scaleLabel;
	private JToggleButton centerButton;
	
	private net.a.a.a_2 floatingWindow;
	
	private DecimalFormat scaleFormat;
	
	private JPanel canvas;
	
	public ImageItem() {
		super();
		
		scale = 1;
		setLayout(new BorderLayout());
		
		try {
			// File(URI) accepts only a file: URI, so the placeholder must resolve to a file on
			// disk. If anything here throws, buildUi does not run.
			imageFile = new File(Starter.class.getResource("files/images/placeholder.jpg").toURI());
			buildUi();
		} catch (Exception e) {

		}
	}
	
	public ImageItem(File imageFile) {
		super();
		scale = 1;
		
		setLayout(new BorderLayout());
		
		this.imageFile = imageFile;
		buildUi();
	}
	
	private void buildUi() {
			
		// The pattern "0" rounds to a whole number, so a scale of 1.05 (105.00000000000001 after
		// multiplying) shows as 105.
		scaleFormat = new DecimalFormat("0");
		// The canvas is the item's only child. The toolbar is not added here; the floating window
		// in onActivate hosts it instead.
		canvas = new ImageCanvas(this);
		canvas.setLayout(new BorderLayout());
		canvas.setOpaque(false);
		add(canvas);
		
		try {
			image = new ImageIcon(imageFile.toURI().toURL());
		} catch (MalformedURLException e) {		
			
			e.printStackTrace();
		}
		
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		
		scaleUpButton = new JButton(zoomInIcon);
		scaleUpButton.setToolTipText("Scale up image");
		scaleUpButton.addActionListener(this);
		
		scaleDownButton = new JButton(zoomOutIcon);
		scaleDownButton.setToolTipText("Scale down image");
		scaleDownButton.addActionListener(this);
		
		centerButton = new JToggleButton(centerIcon);
		centerButton.setToolTipText("Center image");
		centerButton.addActionListener(this);
		
		changeButton = new JButton(pictureIcon);
		changeButton.setToolTipText("Change image");
		changeButton.addActionListener(this);
		
		scaleLabel = new JLabel("100%");
		scaleLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		
		toolBar.add(scaleLabel);
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(scaleUpButton);
		toolBar.add(scaleDownButton);
		toolBar.add(centerButton);
		toolBar.add(changeButton);
		

	}
	
	@Override
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);
	}
	
	@Override
	public final void onActivate() {
		super.onActivate();
		
		// The window is built on first activation and reused afterwards, so handler must already
		// be set. Later activations only update its visibility.
		if (floatingWindow == null) {
		
			floatingWindow = new net.a.a.a_2(handler.getSelectButton(), toolBar,
					new net.a.a.b.b(Color.black, 
							Color.black), 
							2, 2, 50, handler.getHostComponent().getHeight() / 2, false);
			floatingWindow.addMouseListener(handler.getToolbarMouseListener());
			floatingWindow.setBorder(null);
			floatingWindow.b().a(0, 
					- (handler.getHostComponent().getHeight() / 2));
			handler.getSelectButton().setVisible(false);
			floatingWindow.revalidate();
			floatingWindow.repaint();
			handler.getSelectButton().setVisible(true);
		
		}

		// The toolbar is shown only while the handler's select button is selected.
		if (handler.getSelectButton().isSelected()) {
			floatingWindow.setVisible(true);
		} else {
			floatingWindow.setVisible(false);
		}
		
		floatingWindow.revalidate();
		floatingWindow.repaint();
	}
	
	@Override
	public final void setHandler(OrderedItem handler) {
		super.setHandler(handler);
		
		// Needs buildUi to have run, because toolBar and canvas must exist. The toolbar and each
		// of its buttons get the handler's toolbar listener.
		toolBar.addMouseListener(handler.getToolbarMouseListener());
		
		for (Component c : toolBar.getComponents()) {
			c.addMouseListener(handler.getToolbarMouseListener());
		}
		
		canvas.addMouseListener(handler.getCanvasMouseListener());
		canvas.addMouseMotionListener(handler.getCanvasMotionListener());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == centerButton) {
			
			shouldCenter = !shouldCenter;
			repaint();
			
		} else if (e.getSource() == scaleUpButton) {
			
			// There is no upper limit, and each click adds five percentage points.
			scale += 0.05;
			repaint();
			scaleLabel.setText(formatScale(scale * 100) + "%");
			
		} else if (e.getSource() == scaleDownButton) {
			
			// The half-step threshold keeps scale near 0.05 at least despite floating-point drift.
			// At 0.10 the check passes (0.05 > 0.025) and scale drops to 0.05. At 0.05 it fails (0
			// > 0.025), so scale stays.
			if (scale - 0.05 > 0.05 / 2) {
				scale -= 0.05;
			}
			repaint();
			scaleLabel.setText(formatScale(scale * 100) + "%");
			
		} else if (e.getSource() == changeButton) {
			
			// A null choice leaves the current image untouched.
			File newFile = DesignerContext.chooseImageFile();
			
			if (newFile != null) {
				this.imageFile = newFile;
				try {
					image = new ImageIcon(imageFile.toURI().toURL());
				} catch (MalformedURLException e1) {		
					e1.printStackTrace();
				}
				
				revalidate();
				repaint();
			}
		}
	}
	
	private String formatScale(double scale) {
		return scaleFormat.format(scale);
	}
	
	@Override
	public final void onDeactivate() {
		super.onDeactivate();
		
		if (floatingWindow != null) {
			// Only acts once the item has been activated, since the window is created lazily.
			floatingWindow.c();
		}
	}
	
	@Override
	protected final void fromJson(JSONObject json) {
		// Base properties are restored first. Scale is read as a string to match toJson, which
		// writes scale + "". Any failure is printed, and the fields not yet reached keep their
		// previous values.
		super.fromJson(json);
		
		try {
			File localImageFile = new File(json.getString("image"));
			this.imageFile = localImageFile;
			try {
				image = new ImageIcon(imageFile.toURI().toURL());
			} catch (MalformedURLException e1) {		
				e1.printStackTrace();
			}
			
			repaint();
			scale = Double.parseDouble(json.getString("scale"));
			shouldCenter = json.getBoolean("shouldCenter");
			scaleLabel.setText(formatScale(scale * 100) + "%");
			
			revalidate();
			repaint();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final JSONObject toJson() {
		
		JSONObject json = super.toJson();
		
		try {
			
			// The absolute path is stored, and fromJson passes it straight to new File.
			json.put("image", imageFile.getAbsolutePath());
			json.put("scale", scale + "");
			json.put("shouldCenter", shouldCenter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}

}
