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

/**
 * Press selects one view and picks a handle, drag reshapes that view's selection rectangle, and
 * release writes the new size back into the HTML.
 */
final class ResizeMouseListener extends MouseInputAdapter
{
  private boolean resizing;
  private boolean pressed;
  private int handleIndex = -1;
  private EditorPane editor;

  private ResizeMouseListener(EditorPane paramEditorPane)
  {
    editor = paramEditorPane;
  }

  /**
   * The byte argument is not used.
   */
  ResizeMouseListener(EditorPane paramEditorPane, byte paramByte)
  {
    this(paramEditorPane);
  }

  public final void mousePressed(MouseEvent paramMouseEvent)
  {
    pressed = true;
    boolean selected = false;
    // The loop walks from the last registered view, so the most recently added view containing the
    // point is selected. Every other view is deselected.
    for (int i = editor.resizableViews.size() - 1; i >= 0; i--) {
      ResizeHandleView localResizeHandleView;
      Rectangle rectangle;
      if (((rectangle = (localResizeHandleView = (ResizeHandleView)editor.resizableViews.get(i)).getBounds()) != null) && (rectangle.contains(paramMouseEvent.getPoint())) && (selected == false)) {
        localResizeHandleView.setSelected(true);
        // This is -1 when the press lands on the view but not on a handle; the drag that follows
        // then does not resize.
        handleIndex = localResizeHandleView.getHandleAt(paramMouseEvent.getPoint());
        setCursorForHandle(handleIndex, paramMouseEvent.getComponent());
        selected = true;
      } else {
        localResizeHandleView.setSelected(false);
      }
    }
    paramMouseEvent.getComponent().repaint();
  }

  public final void mouseMoved(MouseEvent paramMouseEvent)
  {
    ResizeHandleView localResizeHandleView;
    // The cursor is only updated while hovering. During a press it stays as mousePressed set it.
    if (!pressed)
      if ((localResizeHandleView = getSelectedView()) != null) {
        Component localComponent = paramMouseEvent.getComponent();
        setCursorForHandle(localResizeHandleView.getHandleAt(paramMouseEvent.getPoint()), localComponent);
      }
  }

  public final void mouseDragged(MouseEvent paramMouseEvent)
  {
    // Only a drag that started on a handle sets resizing, so a plain click never rewrites the
    // element.
    resizing = (handleIndex != -1);
    ResizeHandleView localResizeHandleView;
    if (((localResizeHandleView = getSelectedView()) != null) && (resizing)) {
      // This is the view's own selection rectangle, and it is edited in place.
      Rectangle rectangle = localResizeHandleView.getSelection();
      if (handleIndex == 3) {
        rectangle.width = (paramMouseEvent.getX() - rectangle.x);
        rectangle.height = (paramMouseEvent.getY() - rectangle.y);
      }
      else if (handleIndex == 1) {
        rectangle.width = (paramMouseEvent.getX() - rectangle.x);
        rectangle.height = (rectangle.y + rectangle.height - paramMouseEvent.getY());
        rectangle.y = paramMouseEvent.getY();
      }
      else if (handleIndex == 2) {
        rectangle.width = (rectangle.x + rectangle.width - paramMouseEvent.getX());
        rectangle.height = (paramMouseEvent.getY() - rectangle.y);
        rectangle.x = paramMouseEvent.getX();
      }
      else if (handleIndex == 0) {
        // The opposite edges stay fixed because width and height are computed before x and y move.
        // With x=10, width=100 and mouse x=30, the result is x=30, width=80.
        rectangle.width = (rectangle.x + rectangle.width - paramMouseEvent.getX());
        rectangle.height = (rectangle.y + rectangle.height - paramMouseEvent.getY());
        rectangle.x = paramMouseEvent.getX();
        rectangle.y = paramMouseEvent.getY();
      }
      else if (handleIndex == 4) {
        rectangle.height = (rectangle.y + rectangle.height - paramMouseEvent.getY());
        rectangle.y = paramMouseEvent.getY();
      }
      else if (handleIndex == 5) {
        rectangle.height = (paramMouseEvent.getY() - rectangle.y);
      }
      else if (handleIndex == 6) {
        rectangle.width = (paramMouseEvent.getX() - rectangle.x);
      }
      else if (handleIndex == 7) {
        rectangle.width = (rectangle.x + rectangle.width - paramMouseEvent.getX());
        rectangle.x = paramMouseEvent.getX();
      }
      paramMouseEvent.getComponent().repaint();
    }
  }

  public final void mouseReleased(MouseEvent paramMouseEvent)
  {
    pressed = false;
    ResizeHandleView localResizeHandleView;
    if (((localResizeHandleView = getSelectedView()) != null) && (resizing)) {
      Element localElement = localResizeHandleView.getElement();
      SimpleAttributeSet localSimpleAttributeSet = new SimpleAttributeSet(localElement.getAttributes());
      Integer localInteger1 = new Integer(localResizeHandleView.getSelection().width);
      Integer localInteger2 = new Integer(localResizeHandleView.getSelection().height);
      String str;
      // Only table and img elements are rewritten; any other name leaves the document untouched.
      // Tables receive only a new width.
      if (!localElement.getName().equals("table")) {
        if (localElement.getName().equals("img")) {
          localSimpleAttributeSet.addAttribute(HTML.Attribute.WIDTH, localInteger1);
          localSimpleAttributeSet.addAttribute(HTML.Attribute.HEIGHT, localInteger2);
          str = "<img";
          // The tag is rebuilt from every attribute except "name" and "a", which are left out of
          // the img tag.
          for (Enumeration localEnumeration = localSimpleAttributeSet.getAttributeNames(); localEnumeration.hasMoreElements(); ) {
            Object localObject;
            if ((!(localObject = localEnumeration.nextElement()).toString().equals("name")) && (!localObject.toString().equals("a"))) {
              Object localObject1 = localSimpleAttributeSet.getAttribute(localObject);
              str = str + " " + localObject + "=\"" + localObject1 + "\"";
            }
          }
          str = str + ">";
          // An image inside a link is written back wrapped in its anchor
          if (localSimpleAttributeSet.isDefined(HTML.Tag.A)) {
            str = "<a " + localSimpleAttributeSet.getAttribute(HTML.Tag.A) + ">" + str + "</a>";
          }
          replaceElementHtml(localElement, str);
        }
      }
      else {
        localSimpleAttributeSet.addAttribute(HTML.Attribute.WIDTH, localInteger1);
        str = HtmlUtil.getElementHtml(localElement, false);
        str = HtmlUtil.createTag(HTML.Tag.TABLE, localSimpleAttributeSet, str);

        replaceElementHtml(localElement, str);
      }
      // Replacing the HTML creates new elements, so views tied to the old ones are dropped from
      // the list.
      pruneViews((HTMLDocument)localResizeHandleView.getDocument());
    }

    resizing = false;
  }

  /**
   * Handle indexes map to Cursor types: 6 NW, 4 SW, 7 NE, 5 SE, 8 N, 9 S, 11 E and 10 W resize.
   * Any other index restores the default cursor, and the call is skipped when the cursor is
   * already default (type 0).
   */
  private static void setCursorForHandle(int paramInt, Component paramComponent) {
    if (paramInt == 0)
      paramComponent.setCursor(Cursor.getPredefinedCursor(6));
    else if (paramInt == 2)
      paramComponent.setCursor(Cursor.getPredefinedCursor(4));
    else if (paramInt == 1)
      paramComponent.setCursor(Cursor.getPredefinedCursor(7));
    else if (paramInt == 3)
      paramComponent.setCursor(Cursor.getPredefinedCursor(5));
    else if (paramInt == 4)
      paramComponent.setCursor(Cursor.getPredefinedCursor(8));
    else if (paramInt == 5)
      paramComponent.setCursor(Cursor.getPredefinedCursor(9));
    else if (paramInt == 6)
      paramComponent.setCursor(Cursor.getPredefinedCursor(11));
    else if (paramInt == 7)
      paramComponent.setCursor(Cursor.getPredefinedCursor(10));
    else if (paramComponent.getCursor().getType() != 0)
      paramComponent.setCursor(Cursor.getDefaultCursor());
  }

  // Drops views whose elements were replaced in the document
  private void pruneViews(HTMLDocument paramHTMLDocument)
  {
    View localView;
    // Iterator.remove lets entries be dropped during iteration.
    for (Iterator localIterator = editor.resizableViews.iterator(); localIterator.hasNext(); ) {
      localView = (View)localIterator.next();
      Element localElement1 = localView.getElement();
      if (localElement1.getName().equals("img")) {
        // An image view is stale once the character element at its start offset is a different
        // element.
        Element localElement2 = paramHTMLDocument.getCharacterElement(localElement1.getStartOffset());
        if (localElement2 != localElement1)
          localIterator.remove();
      }
      else if (localElement1.getName().equals("table")) {
        // A table view is stale once the table enclosing the paragraph at its start offset is a
        // different element.
        Element localElement3 = paramHTMLDocument.getParagraphElement(localElement1.getStartOffset());
        Element localElement4;
        if ((localElement4 = HtmlUtil.getParent(localElement3, HTML.Tag.TABLE)) != localElement1) {
          localIterator.remove();
        }
      }
    }
  }

  /**
   * Returns the first selected view, or null. mousePressed leaves at most one view selected.
   */
  private ResizeHandleView getSelectedView() {
    ResizeHandleView localResizeHandleView;
    for (Iterator localIterator = editor.resizableViews.iterator(); localIterator.hasNext(); ) {
      localResizeHandleView = (ResizeHandleView)localIterator.next();
      if (localResizeHandleView.isSelected())
        return localResizeHandleView;
    }
    return null;
  }

  private static void replaceElementHtml(Element paramElement, String paramString)
  {
    HTMLDocument localHTMLDocument = (HTMLDocument)paramElement.getDocument();
    // The replacement is grouped into one compound edit. Because the catch absorbs exceptions,
    // endCompoundEdit is reached even when setOuterHTML fails.
    DocumentUndoSupport.beginCompoundEdit(localHTMLDocument);
    try
    {
      localHTMLDocument.setOuterHTML(paramElement, paramString);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    DocumentUndoSupport.endCompoundEdit(localHTMLDocument);
  }
}
