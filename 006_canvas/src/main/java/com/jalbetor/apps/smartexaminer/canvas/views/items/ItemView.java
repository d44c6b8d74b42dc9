/*
 * Base view of a canvas item, on which subclasses build: the constructor registers it with its
 * controller, takes the model's bounds, installs a mouse adapter that asks a parent AbstractCanvas
 * to paint a hover border, and prepares the border stroke. updateView re-reads the opaque flag,
 * bounds and border from the model. paintComponent fills the background, draws the border inset by
 * half the stroke width and ends with the paintDroppableArea hook, while paint applies the model's
 * opacity to everything the component draws.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.ScreenImage;
import com.jalbetor.apps.smartexaminer.canvas.ui.AbstractCanvas;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;

public class ItemView extends Draggable implements AbstractView, MouseListener, MouseMotionListener
{

	/**
	 * Kept so removeMouseListener() can detach exactly this adapter.
	 */
	private final MouseAdapter mouseListener;
	protected ItemController controller;
	protected DesignController designController;

	protected AffineTransform transform;


	private boolean hasMouseOver;

	/**
	 * Null for BorderType.NONE; paintComponent then draws with a zero-width stroke and a
	 * half-pixel inset.
	 */
	private BasicStroke borderStroke;

	public ItemView(ItemController controller)
	{
		super((Item) controller.getFirstModel());

		this.controller = controller;
		controller.addView(this);

		if (item.hasBounds())
		{
			setBounds(item.getBounds());
		}


		mouseListener = new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				hasMouseOver = true;
				triggerPaintBorder();
			}


			@Override
			public void mouseExited(MouseEvent e)
			{
				hasMouseOver = false;
				triggerPaintBorder();
			}


			@Override
			public void mouseClicked(MouseEvent e)
			{
				hasMouseOver = true;
				// Deferred to a later event-queue turn, so the border decision reads the design
				// selection after the current event has been handled.
				SwingUtilities.invokeLater(this::triggerPaintBorder);
			}


			private void triggerPaintBorder()
			{
				// Only a view placed directly on an AbstractCanvas asks for a hover border; with
				// any other parent nothing happens.
				if (getParent() instanceof AbstractCanvas)
				{
					AbstractCanvas canvas = (AbstractCanvas) getParent();
					canvas.paintItemViewBorder(ItemView.this, shouldPaintBorder());
				}
			}
		};

		addMouseListener(mouseListener);


		updateBorder();
	}


	public void activateSelectMode()
	{

	}


	public void activateEditMode()
	{

	}


	public void setDesignController(DesignController designController)
	{
		this.designController = designController;
	}


	public void removeMouseListener()
	{
		removeMouseListener(mouseListener);
	}


	/////Border related
	/**
	 * Change the border of the item to the new BorderType, border color and width
	 *
	 * @param borderType - BorderType to draw the item border with
	 * @param borderColor - Border color
	 * @param borderWidth - Border width in pixels
	 */
	private void changeBorder(BorderType borderType, Color borderColor, int borderWidth)
	{
		// Any Swing border is removed; paintComponent draws the border with borderStroke instead.
		setBorder(null);

		switch (borderType)
		{
			case DASHED :
				// Passes 10 and 2 to the stroke factory; DOTTED below passes 1 and 1 for widths
				// above 1, and 2 and 2 otherwise.
				borderStroke = StrokeFactory.createDashedStroke(borderWidth, 10, 2, item.hasBorderRadius());
				break;
			case DOTTED :
				borderStroke = StrokeFactory.createDashedStroke(
						borderWidth,
						borderWidth > 1 ? 1 : 2,
						borderWidth > 1 ? 1 : 2,
						item.hasBorderRadius());
				break;
			case LINE :
				borderStroke = new BasicStroke(borderWidth);
				break;
			case NONE :
				borderStroke = null;
				break;
		}

		repaint();
	}


	@Override
	public void updateView()
	{
		// Opaque only with a real background colour, so a transparent item lets what lies beneath
		// show through; bounds come from overrideBounds when it is set.
		setOpaque(item.getBackgroundColor() != null
				&& !item.getBackgroundColor().equals(Item.TRANSPARENT_COLOR));
		setBounds(overrideBounds == null ? item.getBounds() : overrideBounds);
		updateBorder();


		repaint();
	}


	public void updateBorder()
	{
		changeBorder(item.getBorderType(), item.getBorderColor(), item.getBorderWidth());
	}


	private boolean shouldPaintBorder()
	{
		// True only while hovered, not one of several selected items, and without a visible border
		// of its own: hovered with a black LINE border of width 2 gives false, hovered with NONE
		// and one item selected gives true. Needs a design controller, since both selection checks
		// read its model.
		return hasMouseOver  //If the mouse is over
				&& (!designHasMultipleItemSelection() || !isSelected()) //And it's not selected while multiple items are selected
				&& (item.getBorderType() == BorderType.NONE || item.getBorderWidth() == 0 //And there isn't a defined border that can be seen
				|| item.getBorderColor() == null || item.getBorderColor().equals(Item.TRANSPARENT_COLOR));
	}


	private boolean isSelected()
	{
		// An item counts as selected when the design model's selection holds this view's
		// controller.
		DesignModel designModel = (DesignModel) designController.getFirstModel();
		return designModel.getSelectedItems().contains(controller);
	}


	private boolean designHasMultipleItemSelection()
	{
		DesignModel designModel = (DesignModel) designController.getFirstModel();
		return designModel.getSelectedItems().size() > 1;
	}


	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		int width = getWidth();
		int height = getHeight();

		Dimension borderRadius = item.getBorderRadius();

		float strokeSize = borderStroke == null ? .5f : borderStroke.getLineWidth();

		Stroke borderStroke = this.borderStroke == null ? new BasicStroke(0) : this.borderStroke;

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


		//Fill with color
		if (item.getBackgroundColor() != null && !item.getBackgroundColor().equals(Item.TRANSPARENT_COLOR))
		{
			// Fill and border share one rectangle inset by half the stroke width, so a stroke
			// centred on its outline stays inside the component: 100x50 with a 4-pixel stroke
			// gives (2, 2) 96x46, and no stroke gives (0, 0) 99x49.
			g2d.setColor(item.getBackgroundColor());

			if (item.hasBorderRadius())
			{
				g2d.fillRoundRect(
						(int) (strokeSize / 2),
						(int) (strokeSize / 2),
						(int) (width - Math.max(strokeSize, 1)),
						(int) (height - Math.max(strokeSize, 1)),
						borderRadius.width,
						borderRadius.height);
			}
			else
			{
				g2d.fillRect(
						(int) (strokeSize / 2),
						(int) (strokeSize / 2),
						(int) (width - Math.max(strokeSize, 1)),
						(int) (height - Math.max(strokeSize, 1)));
			}

		}


		//Draw border with color
		if (item.getBorderColor() != null && !item.getBorderColor().equals(Item.TRANSPARENT_COLOR)
				&& item.getBorderType() != BorderType.NONE && item.getBorderWidth() != 0)
		{
			g2d.setColor(item.getBorderColor());
			g2d.setStroke(borderStroke);

			if (item.hasBorderRadius())
			{
				g2d.drawRoundRect(
						(int) (strokeSize / 2),
						(int) (strokeSize / 2),
						(int) (width - Math.max(strokeSize, 1)),
						(int) (height - Math.max(strokeSize, 1)),
						borderRadius.width,
						borderRadius.height);
			}
			else
			{
				g2d.drawRect(
						(int) (strokeSize / 2),
						(int) (strokeSize / 2),
						(int) (width - Math.max(strokeSize, 1)),
						(int) (height - Math.max(strokeSize, 1)));
			}

			// Resets to the default stroke so the droppable-area hook and subclass painting don't
			// inherit the border stroke.
			g2d.setStroke(new BasicStroke());
		}


		// Last step, so the hook paints over the fill and border.
		paintDroppableArea(g2d);
	}


	@Override
	public void paint(Graphics g)
	{
		// A copy of the Graphics carries the opacity as a SRC_OVER alpha, so the caller's
		// composite is untouched; the copy is disposed afterwards.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) item.getOpacity()));
		super.paint(g2);
		g2.dispose();
	}


	public BufferedImage getSnapshot()
	{
		return ScreenImage.createImage(this);
	}


	public ItemController getController()
	{
		return controller;
	}


	@Override
	public void modelPropertyChange(PropertyChangeEvent evt)
	{
		// Events from other models are ignored; for its own model the base view takes no further
		// action here.
		if (evt.getSource() != item)
		{
			return;
		}
	}



	@Override
	public void mouseClicked(MouseEvent e)
	{

	}


	@Override
	public void mouseEntered(MouseEvent e)
	{

	}


	@Override
	public void mouseExited(MouseEvent e)
	{

	}


	@Override
	public void mousePressed(MouseEvent e)
	{

	}


	@Override
	public void mouseReleased(MouseEvent e)
	{

	}


	@Override
	public void mouseDragged(MouseEvent e)
	{

	}


	@Override
	public void mouseMoved(MouseEvent e)
	{

	}
}
