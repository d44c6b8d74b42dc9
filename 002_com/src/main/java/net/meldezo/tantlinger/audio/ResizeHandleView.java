/*
 * Wraps a table or image view and paints it, then draws a dark outline with eight square grab
 * handles on top when selected. Bounds are recorded on each paint, so a view can be selected only
 * after it has been painted once. ResizeMouseListener selects these views, asks which handle is
 * under the pointer and edits the selection rectangle in place. Any insert, change or remove in
 * the document clears the selection.
 */
package net.meldezo.tantlinger.audio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

final class ResizeHandleView extends DelegatingView
{
  /**
   * The allocation from the last paint; null until the first paint.
   */
  private Rectangle bounds;
  /**
   * Copy of bounds taken on selection and then resized by the mouse listener; null means not
   * selected.
   */
  private Rectangle selection;

  public ResizeHandleView(EditorPane editor, View view)
  {
    super(view);
  }

  public final void paint(Graphics g, Shape allocation)
  {
    bounds = new Rectangle(allocation.getBounds());
    delegate.paint(g, allocation);
    // Handles are drawn after the delegate so they sit on top of its content.
    drawHandles(g);
  }

  public final void insertUpdate(DocumentEvent e, Shape allocation, ViewFactory f) {
    // Clearing the selection on every edit stops an old rectangle from being drawn or resized
    // after the content changes.
    setSelected(false);
    super.insertUpdate(e, allocation, f);
  }

  public final void changedUpdate(DocumentEvent e, Shape allocation, ViewFactory f) {
    setSelected(false);
    super.changedUpdate(e, allocation, f);
  }

  public final void removeUpdate(DocumentEvent e, Shape allocation, ViewFactory f) {
    setSelected(false);
    super.removeUpdate(e, allocation, f);
  }

  public final Rectangle getBounds()
  {
    return bounds;
  }

  public final Rectangle getSelection()
  {
    // Returns the live rectangle, not a copy, so edits made by callers change what is drawn.
    return selection;
  }

  public final void setSelected(boolean selected) {
    if ((selected) && (bounds != null))
      selection = new Rectangle(bounds);
    else
      selection = null;
  }

  public final boolean isSelected()
  {
    if (selection != null)
      return true;
    return false;
  }

  public final int getHandleAt(Point point) {
    if (isSelected()) {
      Rectangle[] handles = computeHandles(selection);
      // Handles are tested in index order, so where they overlap on a small selection the lower
      // index wins.
      for (int i = 0; i < 8; i++)
        if (handles[i].contains(point))
          return i;
    }
    return -1;
  }

  private void drawHandles(Graphics g) {
    if (!isSelected()) {
      return;
    }
    Color oldColor = g.getColor();
    g.setColor(Color.DARK_GRAY);
    g.drawRect(selection.x, selection.y, selection.width, selection.height);

    Rectangle[] handles = computeHandles(selection);
    for (int i = 0; i < 8; i++)
      g.fillRect(handles[i].x, handles[i].y, handles[i].width, handles[i].height);
    g.setColor(oldColor);
  }

  // Handles: 0-3 corners (top left, top right, bottom left, bottom right), 4-7 edges (top, bottom, right, left)
  private static Rectangle[] computeHandles(Rectangle rect) {
    Rectangle[] handles = new Rectangle[8];

    handles[0] = new Rectangle(rect.x, rect.y, 8, 8);
    handles[1] = new Rectangle(rect.x + rect.width - 8, rect.y, 8, 8);
    handles[2] = new Rectangle(rect.x, rect.y + rect.height - 8, 8, 8);
    handles[3] = new Rectangle(rect.x + rect.width - 8, rect.y + rect.height - 8, 8, 8);

    // Subtracting half of the 8-pixel handle centres the edge handles: for x=10 and width=100,
    // middleX is 10+(50-4)=56.
    int middleX = rect.x + (rect.width / 2 - 4);
    int middleY = rect.y + (rect.height / 2 - 4);

    handles[4] = new Rectangle(middleX, rect.y, 8, 8);
    handles[5] = new Rectangle(middleX, rect.y + rect.height - 8, 8, 8);
    handles[6] = new Rectangle(rect.x + rect.width - 8, middleY, 8, 8);
    handles[7] = new Rectangle(rect.x, middleY, 8, 8);

    return handles;
  }
}
