/*
 * Handles a press, drag and release over the ResizableViews held in the shared context's views
 * list. A press selects the topmost view under the pointer and records which handle was hit; drags
 * reshape that view's bounds rectangle and repaint. A release writes the new width, plus height
 * for images, into regenerated HTML, replaces the element in the document, then drops views whose
 * element was replaced. Hovering with no button down only updates the cursor.
 */
package net.meldezo.tantlinger.ui.html;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.event.MouseInputAdapter;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * A mouse listener which resizes tables and images when any of
 * their eight resize handlers are dragged. Upon completion of
 * the mouse drag, the width/height values are applied back onto
 * the model's elements in attempt to preserve the size change in
 * the documents html output.
 */
final class ResizeMouseListener extends MouseInputAdapter
{

	private ResizeContext owner;
	/**
	 * -1 means no handle; 0 to 3 are the NW, NE, SW and SE corners and 4 to 7 the N, S, E and W
	 * edges.
	 */
	private int handle = -1;
	/**
	 * Suppresses hover cursor changes between press and release.
	 */
	private boolean pressed;
	/**
	 * Gates the write-back in mouseReleased, which resets it.
	 */
	private boolean dragging;
	
	private ResizeMouseListener(ResizeContext context) {
		super();
		owner = context;
	}
	
	ResizeMouseListener(ResizeContext context, byte unused) {
		this(context);
	}
	
	@Override
	public final void mousePressed(MouseEvent e)
	{
		boolean found = false;
		pressed = true;
		
		//search in reverse order; only the first view hit is selected
		for(int i = owner.views.size() - 1; i >= 0; --i)
		{
			ResizableView v = (ResizableView)owner.views.get(i);
			Rectangle r = v.getSelectionBounds();
			// The loop keeps running after a hit so every other view is deselected, leaving at
			// most one selected.
			if(r != null && r.contains(e.getPoint()) && !found)
			{
				v.setSelected(true);
				handle  = v.getHandleAt(e.getPoint());
				updateCursor(handle, e.getComponent());
				found = true;
			}
			else
				v.setSelected(false);
		}
		e.getComponent().repaint();
	}
	
	
	@Override
	public final void mouseMoved(MouseEvent e)
	{
		if(pressed)
			return;
		
		ResizableView v = findSelected();
		if(v == null) {
			return;
		}

		Component c = e.getComponent();
		int downHandle = v.getHandleAt(e.getPoint());
		updateCursor(downHandle, c);
	}
		
	
	@Override
	public final void mouseDragged(MouseEvent e)
	{
		// Recomputed on every drag event; a press outside any handle never counts as a drag.
		dragging = handle != -1;
		
		ResizableView v;
		if((v = findSelected()) == null)
			return;
		
		if(dragging)	//was the mouse over a handle when pressed?
		{
			// Edits go into the rectangle returned by getBounds, then the component is repainted.
			Rectangle r = v.getBounds();
			
			if(handle == 3)	//south-east
			{
				r.width = e.getX() - r.x;
				r.height = e.getY() - r.y;
			}
			else if(handle == 1)	//north-east
			{
				r.width = e.getX() - r.x;
				r.height = r.y + r.height - e.getY();
				r.y = e.getY();
			}
			else if(handle == 2)	//south-west
			{
				r.width = r.x + r.width - e.getX();
				r.height = e.getY() - r.y;
				r.x = e.getX();
			}
			else if(handle == 0)	//north-west
			{
				// Example: x 100 and width 50 with the mouse at 90 gives width 60 and x 90, so the
				// right edge stays at 150.
				r.width = r.x + r.width - e.getX();
				r.height = r.y + r.height - e.getY();
				r.x = e.getX();
				r.y = e.getY();
			}
			else if(handle == 4)	//north
			{
				r.height = r.y + r.height - e.getY();
				r.y = e.getY();
			}
			else if(handle == 5)	//south
			{
				r.height = e.getY() - r.y;
			}
			else if(handle == 6)	//east
			{
				r.width = e.getX() - r.x;
			}
			else if(handle == 7)	//west
			{
				r.width = r.x + r.width - e.getX();
				r.x = e.getX();
			}
			e.getComponent().repaint();
		}
	}
	
	@Override
	public final void mouseReleased(MouseEvent e)
	{
		pressed = false;
		
		ResizableView v;
		// The HTML is rewritten only after a drag that began on a handle.
		if((v = findSelected()) != null && dragging) {
			Element elem = v.getElement();
			SimpleAttributeSet attrs = new SimpleAttributeSet(elem.getAttributes());

			String s = "";
			Integer iwidth = new Integer(v.getBounds().width);
			Integer iheight = new Integer(v.getBounds().height);
			
			// Tables receive only a width; the inner HTML is regenerated inside a new TABLE tag
			// carrying the updated attributes.
			if(elem.getName().equals("table"))
			{
				attrs.addAttribute(HTML.Attribute.WIDTH, iwidth);
				String html = HtmlUtils.getHtml(elem, false);
				html = HtmlUtils.buildTag(HTML.Tag.TABLE, attrs, html);
				replaceElement(elem, html);
			}
			else if(elem.getName().equals("img"))
			{
				attrs.addAttribute(HTML.Attribute.WIDTH, iwidth);
				attrs.addAttribute(HTML.Attribute.HEIGHT, iheight);
				s = "<img";
				Enumeration en = attrs.getAttributeNames();
				while(en.hasMoreElements())
				{
					Object attr = en.nextElement();
					// Keys printing as "name" or "a" are skipped; a defined A value is instead
					// emitted below as a wrapping link tag.
					if(attr.toString().equals("name") || attr.toString().equals("a"))
						continue;
					
					Object val = attrs.getAttribute(attr);
					// Values are written unescaped inside double quotes; width 120 adds `
					// width="120"`.
					s += (" " + attr + "=\"" + val + "\"");
				}
				s += ">";
				if(attrs.isDefined(HTML.Tag.A))
					s = "<a "+attrs.getAttribute(HTML.Tag.A)+">" + s + "</a>";
				replaceElement(elem, s);
			}
			
			HTMLDocument doc = (HTMLDocument)v.getDocument();
			
			//drop views whose element is no longer the one found
			//at its start offset in the document
			for(Iterator it = owner.views.iterator(); it.hasNext(); )
			{
				View v2 = (View)it.next();
				Element vElem = v2.getElement();
				// Images are checked against the character element at their start offset, tables
				// against the TABLE ancestor of the paragraph there; a replaced element fails the
				// identity test.
				if(vElem.getName().equals("img"))
				{
					Element vElem2 = doc.getCharacterElement(vElem.getStartOffset());
					if(vElem2 != vElem)
						it.remove();
				}
				else if(vElem.getName().equals("table"))
				{
					Element vElem2 = doc.getParagraphElement(vElem.getStartOffset());
					vElem2 = HtmlUtils.findAncestor(vElem2, HTML.Tag.TABLE);
					if(vElem2 != vElem)
						it.remove();
				}
			}
		}	
		// Reset even when nothing was selected, so the next gesture starts clean.
		dragging = false;
	}
	
	
	private static void updateCursor(int handle, Component c)
	{
		if(handle == 0)	//north-west
		{
			c.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			return;
		}
		else if(handle == 2)	//south-west
		{
			c.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			return;
		}
		else if(handle == 1)	//north-east
		{
			c.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			return;
		}
		else if(handle == 3)	//south-east
		{
			c.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			return;
		}
		else if(handle == 4)	//north
		{
			c.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			return;
		}
		else if(handle == 5)	//south
		{
			c.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			return;
		}
		else if(handle == 6)	//east
		{
			c.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			return;
		}
		else if(handle == 7)	//west
		{
			c.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			return;
		}
		else if(c.getCursor().getType() != Cursor.DEFAULT_CURSOR)
			c.setCursor(Cursor.getDefaultCursor());
	}
	
	
	private ResizableView findSelected() 
	{
		// Returns the first selected view; mousePressed leaves at most one selected.
		for(Iterator it = owner.views.iterator(); it.hasNext(); ) 
		{
			ResizableView v = (ResizableView)it.next();
			if(v.isSelected())
				return v;
		}
		return null;
	}
	
	
	private static void replaceElement(Element elem, String html)
	{	
		HTMLDocument doc = (HTMLDocument)elem.getDocument();
		// Brackets the replacement; because the exception is caught, endUpdate runs even when
		// setOuterHTML fails.
		DocumentUpdates.beginUpdate(doc);
		try {
			doc.setOuterHTML(elem, html);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		DocumentUpdates.endUpdate(doc);
	}
}
