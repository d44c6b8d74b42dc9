/*
 * Lets the user click a table or image in the editor to select it, then drag one of its eight
 * handles to resize it. A press selects at most one ResizeHandleView from editor.resizableViews
 * and records the handle that was hit. Drags reshape that view's selection rectangle in place. A
 * release writes the new size back into the HTML by replacing the element, then drops views whose
 * elements were replaced. The fields carry state across each press, drag and release.
 */
package net.meldezo.tantlinger.audio;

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

import net.meldezo.tantlinger.ui.text.HtmlUtil;

final class ResizeMouseListener extends MouseInputAdapter
{
  /**
   * Set once a drag starts on a handle; a release writes HTML only when it is set.
   */
  private boolean resizing;
  /**
   * Stops mouseMoved from changing the cursor while the button is down.
   */
  private boolean pressed;
  /**
   * Handle hit by the last press that landed on a view, or -1 if that press missed every handle.
   */
  private int handleIndex = -1;
  private EditorPane editor;

  private ResizeMouseListener(EditorPane editorPane)
  {
    editor = editorPane;
  }

  ResizeMouseListener(EditorPane editorPane, byte unused)
  {
    this(editorPane);
  }

  public final void mousePressed(MouseEvent e)
  {
    pressed = true;
    boolean selected = false;
    // The list is walked from the end, so the last-added view containing the point is selected and
    // every other view is deselected.
    for (int i = editor.resizableViews.size() - 1; i >= 0; i--) {
      ResizeHandleView view;
      Rectangle rectangle;
      if (((rectangle = (view = (ResizeHandleView)editor.resizableViews.get(i)).getBounds()) != null) && (rectangle.contains(e.getPoint())) && (selected == false)) {
        view.setSelected(true);
        handleIndex = view.getHandleAt(e.getPoint());
        setCursorForHandle(handleIndex, e.getComponent());
        selected = true;
      } else {
        view.setSelected(false);
      }
    }
    e.getComponent().repaint();
  }

  public final void mouseMoved(MouseEvent e)
  {
    ResizeHandleView view;
    if (!pressed)
      if ((view = getSelectedView()) != null) {
        Component component = e.getComponent();
        setCursorForHandle(view.getHandleAt(e.getPoint()), component);
      }
  }

  public final void mouseDragged(MouseEvent e)
  {
    // A drag that began off the handles (index -1) leaves the rectangle unchanged.
    resizing = (handleIndex != -1);
    ResizeHandleView view;
    if (((view = getSelectedView()) != null) && (resizing)) {
      Rectangle rectangle = view.getSelection();
      // Right and bottom edges follow the pointer. For left and top edges the size is computed
      // from the old position before x or y moves, so the opposite edge stays fixed: x=10 and
      // width=100 dragged to x=30 gives width 80 and x 30, with the right edge still at 110.
      if (handleIndex == 3) {
        rectangle.width = (e.getX() - rectangle.x);
        rectangle.height = (e.getY() - rectangle.y);
      }
      else if (handleIndex == 1) {
        rectangle.width = (e.getX() - rectangle.x);
        rectangle.height = (rectangle.y + rectangle.height - e.getY());
        rectangle.y = e.getY();
      }
      else if (handleIndex == 2) {
        rectangle.width = (rectangle.x + rectangle.width - e.getX());
        rectangle.height = (e.getY() - rectangle.y);
        rectangle.x = e.getX();
      }
      else if (handleIndex == 0) {
        rectangle.width = (rectangle.x + rectangle.width - e.getX());
        rectangle.height = (rectangle.y + rectangle.height - e.getY());
        rectangle.x = e.getX();
        rectangle.y = e.getY();
      }
      else if (handleIndex == 4) {
        rectangle.height = (rectangle.y + rectangle.height - e.getY());
        rectangle.y = e.getY();
      }
      else if (handleIndex == 5) {
        rectangle.height = (e.getY() - rectangle.y);
      }
      else if (handleIndex == 6) {
        rectangle.width = (e.getX() - rectangle.x);
      }
      else if (handleIndex == 7) {
        rectangle.width = (rectangle.x + rectangle.width - e.getX());
        rectangle.x = e.getX();
      }
      e.getComponent().repaint();
    }
  }

  public final void mouseReleased(MouseEvent e)
  {
    pressed = false;
    ResizeHandleView view;
    if (((view = getSelectedView()) != null) && (resizing)) {
      Element element = view.getElement();
      // The copy lets width and height be added without touching the element's own attribute set.
      SimpleAttributeSet attributes = new SimpleAttributeSet(element.getAttributes());
      Integer width = new Integer(view.getSelection().width);
      Integer height = new Integer(view.getSelection().height);
      String html;
      // Only table and img elements are rewritten, and tables take only the new width.
      if (!element.getName().equals("table")) {
        if (element.getName().equals("img")) {
          attributes.addAttribute(HTML.Attribute.WIDTH, width);
          attributes.addAttribute(HTML.Attribute.HEIGHT, height);
          html = "<img";
          for (Enumeration names = attributes.getAttributeNames(); names.hasMoreElements(); ) {
            Object name;
            // Keys that print as "name" (the tag-name key) and "a" (the enclosing link's
            // attributes) are left out of the rebuilt tag.
            if ((!(name = names.nextElement()).toString().equals("name")) && (!name.toString().equals("a"))) {
              Object value = attributes.getAttribute(name);
              html = html + " " + name + "=\"" + value + "\"";
            }
          }
          html = html + ">";
          // An image inside a link is written back wrapped in its anchor
          if (attributes.isDefined(HTML.Tag.A)) {
            html = "<a " + attributes.getAttribute(HTML.Tag.A) + ">" + html + "</a>";
          }
          replaceElementHtml(element, html);
        }
      }
      else {
        attributes.addAttribute(HTML.Attribute.WIDTH, width);
        // The table's inner markup from HtmlUtil is wrapped in a new table tag that carries the
        // copied attributes plus the width.
        html = HtmlUtil.getElementHtml(element, false);
        html = HtmlUtil.createTag(HTML.Tag.TABLE, attributes, html);

        replaceElementHtml(element, html);
      }
      // Replacing an element makes the factory build and register new views, so the old ones are
      // removed here.
      pruneViews((HTMLDocument)view.getDocument());
    }

    // Reset on every release so a later click without a drag writes no HTML.
    resizing = false;
  }

  /**
   * Maps handle indexes 0 to 7 to the matching directional resize cursor; any other index restores
   * the default cursor, but only when a different cursor is showing.
   */
  private static void setCursorForHandle(int handle, Component component) {
    if (handle == 0)
      component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
    else if (handle == 2)
      component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
    else if (handle == 1)
      component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
    else if (handle == 3)
      component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
    else if (handle == 4)
      component.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    else if (handle == 5)
      component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
    else if (handle == 6)
      component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    else if (handle == 7)
      component.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
    else if (component.getCursor().getType() != Cursor.DEFAULT_CURSOR)
      component.setCursor(Cursor.getDefaultCursor());
  }

  // Drops views whose elements were replaced in the document
  private void pruneViews(HTMLDocument document)
  {
    View resizableView;
    for (Iterator iterator = editor.resizableViews.iterator(); iterator.hasNext(); ) {
      resizableView = (View)iterator.next();
      Element viewElement = resizableView.getElement();
      if (viewElement.getName().equals("img")) {
        // An image is still current only if it is the character element at its own start offset.
        Element characterElement = document.getCharacterElement(viewElement.getStartOffset());
        if (characterElement != viewElement)
          iterator.remove();
      }
      else if (viewElement.getName().equals("table")) {
        // A table is still current only if the TABLE ancestor of its first paragraph is this same
        // element.
        Element paragraph = document.getParagraphElement(viewElement.getStartOffset());
        Element table;
        if ((table = HtmlUtil.getParent(paragraph, HTML.Tag.TABLE)) != viewElement) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Returns the first selected view in list order; mousePressed leaves at most one view selected.
   */
  private ResizeHandleView getSelectedView() {
    ResizeHandleView view;
    for (Iterator iterator = editor.resizableViews.iterator(); iterator.hasNext(); ) {
      view = (ResizeHandleView)iterator.next();
      if (view.isSelected())
        return view;
    }
    return null;
  }

  private static void replaceElementHtml(Element element, String html)
  {
    HTMLDocument document = (HTMLDocument)element.getDocument();
    // endCompoundEdit is still reached when setOuterHTML throws, because the exception is caught
    // and printed.
    DocumentUndoSupport.beginCompoundEdit(document);
    try
    {
      document.setOuterHTML(element, html);
    } catch (Exception e) {
      e.printStackTrace();
    }
    DocumentUndoSupport.endCompoundEdit(document);
  }
}
