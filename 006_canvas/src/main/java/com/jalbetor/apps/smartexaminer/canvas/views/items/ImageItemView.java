/*
 * Draws an image item: the image file named by the model is loaded into an ImageIcon when the view
 * is built and again on every updateView. paintComponent draws it scaled by the model's scale and
 * rotated by its rotation, either centred in the component or anchored at its top-left corner.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ImageItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ImageItem;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.net.MalformedURLException;

import javax.swing.ImageIcon;

public class ImageItemView extends ItemView
{

	public static final double SCALE_CHANGE = 0.05;

	private ImageIcon icon;

	private ImageItem imageItem;


	public ImageItemView(ImageItemController controller)
	{
		super(controller);

		this.imageItem = (ImageItem) controller.getFirstModel();

		buildView();
	}


	private void buildView()
	{
		try
		{
			icon = new ImageIcon(imageItem.getImage().toURI().toURL());
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void updateView()
	{
		try
		{
			// Reloaded on each update so a changed image shows; on any failure the trace is
			// printed and the previously loaded icon is kept.
			icon = new ImageIcon(imageItem.getImage().toURI().toURL());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.updateView();
	}


	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);


		// Scale 0.5 on a 400x300 image gives 200x150; bilinear interpolation is used up to scale
		// 1, bicubic when enlarging.
		int width = (int) (imageItem.getScale() * icon.getIconWidth()); //Scaled width
		int height = (int) (imageItem.getScale() * icon.getIconHeight()); //Scaled height

		Graphics2D g2d = (Graphics2D) g;

		//Scaling the image
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				imageItem.getScale() <= 1 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);


		// Saved so the rotation is undone before the droppable area is painted.
		AffineTransform oldTransform = g2d.getTransform();

		// Centred images turn about the component's centre; others turn about the centre of the
		// unscaled icon, which lies off the scaled image's centre whenever scale is not 1.
		if (imageItem.shouldCenter())
		{
			g2d.rotate(Math.toRadians(imageItem.getRotation()), getWidth() / 2, getHeight() / 2);
		}
		else
		{
			g2d.rotate(Math.toRadians(imageItem.getRotation()), icon.getIconWidth() / 2, icon.getIconHeight() / 2);
		}

		if (imageItem.shouldCenter())
		{
			// A 300x200 component with a 200x150 scaled image places it at (50, 25).
			g2d.drawImage(icon.getImage(), (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, this);
		}
		else
		{
			g2d.drawImage(icon.getImage(), 0, 0, width, height, this);
		}

		g2d.setTransform(oldTransform);

		if (paintDroppableArea)
		{
			doPaintDroppableArea((Graphics2D) g, this);
		}
	}


	@Override
	protected void paintDroppableArea(Graphics2D g2d)
	{
		// Drawn in postPaintComponent, above the image; a repaint from here would paint again without end.
	}

}
