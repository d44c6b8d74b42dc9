package net.meldezo.tantlinger.audio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Wraps a table or image view and draws eight resize handles over it while it is selected. bounds
 * is refreshed on every paint, and selection is a separate copy that dragging reshapes.
 */
final class ResizeHandleView extends DelegatingView
{
  private Rectangle bounds;
  private Rectangle selection;

  public ResizeHandleView(EditorPane paramEditorPane, View paramView)
  {
    super(paramView);
  }

  public final void paint(Graphics paramGraphics, Shape paramShape)
  {
    // The rectangle is copied, so later changes to the allocation shape do not move the recorded
    // bounds.
    bounds = new Rectangle(paramShape.getBounds());
    delegate.paint(paramGraphics, paramShape);
    // Handles are painted after the delegate so that they sit on top of its content.
    drawHandles(paramGraphics);
  }

  public final void insertUpdate(DocumentEvent paramDocumentEvent, Shape paramShape, ViewFactory paramViewFactory) {
    // Any document edit drops the selection, because its rectangle may no longer match the
    // element's layout.
    setSelected(false);
    super.insertUpdate(paramDocumentEvent, paramShape, paramViewFactory);
  }

  public final void changedUpdate(DocumentEvent paramDocumentEvent, Shape paramShape, ViewFactory paramViewFactory) {
    setSelected(false);
    super.changedUpdate(paramDocumentEvent, paramShape, paramViewFactory);
  }

  public final void removeUpdate(DocumentEvent paramDocumentEvent, Shape paramShape, ViewFactory paramViewFactory) {
    setSelected(false);
    super.removeUpdate(paramDocumentEvent, paramShape, paramViewFactory);
  }

  public final Rectangle getBounds()
  {
    return bounds;
  }

  public final Rectangle getSelection()
  {
    return selection;
  }

  public final void setSelected(boolean paramBoolean) {
    // Selecting before the first paint leaves the view unselected, because no bounds exist yet.
    if ((paramBoolean) && (bounds != null))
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

  public final int getHandleAt(Point paramPoint) {
    if (isSelected()) {
      // Handles are tested in index order, so where they overlap on a small rectangle the lower
      // index wins.
      Rectangle[] arrayOfRectangle = computeHandles(selection);
      for (int i = 0; i < 8; i++)
        if (arrayOfRectangle[i].contains(paramPoint))
          return i;
    }
    return -1;
  }

  private void drawHandles(Graphics paramGraphics) {
    if (!isSelected()) {
      return;
    }
    // The caller's color is restored once the handles are drawn.
    Color localColor = paramGraphics.getColor();
    paramGraphics.setColor(Color.DARK_GRAY);
    paramGraphics.drawRect(selection.x, selection.y, selection.width, selection.height);

    Rectangle[] arrayOfRectangle = computeHandles(selection);
    for (int i = 0; i < 8; i++)
      paramGraphics.fillRect(arrayOfRectangle[i].x, arrayOfRectangle[i].y, arrayOfRectangle[i].width, arrayOfRectangle[i].height);
    paramGraphics.setColor(localColor);
  }

  // Handles: 0-3 corners (top left, top right, bottom left, bottom right), 4-7 edges (top, bottom, right, left)
  private static Rectangle[] computeHandles(Rectangle paramRectangle) {
    // Each handle is 8x8 and lies inside the rectangle. For x=10 and width=100, the right-hand
    // handles start at x=102.
    Rectangle[] arrayOfRectangle = new Rectangle[8];

    arrayOfRectangle[0] = new Rectangle(paramRectangle.x, paramRectangle.y, 8, 8);
    arrayOfRectangle[1] = new Rectangle(paramRectangle.x + paramRectangle.width - 8, paramRectangle.y, 8, 8);
    arrayOfRectangle[2] = new Rectangle(paramRectangle.x, paramRectangle.y + paramRectangle.height - 8, 8, 8);
    arrayOfRectangle[3] = new Rectangle(paramRectangle.x + paramRectangle.width - 8, paramRectangle.y + paramRectangle.height - 8, 8, 8);

    // Edge handles are centred. For x=10 and width=100, the top handle starts at 10+50-4=56.
    int i = paramRectangle.x + (paramRectangle.width / 2 - 4);
    int j = paramRectangle.y + (paramRectangle.height / 2 - 4);

    arrayOfRectangle[4] = new Rectangle(i, paramRectangle.y, 8, 8);
    arrayOfRectangle[5] = new Rectangle(i, paramRectangle.y + paramRectangle.height - 8, 8, 8);
    arrayOfRectangle[6] = new Rectangle(paramRectangle.x + paramRectangle.width - 8, j, 8, 8);
    arrayOfRectangle[7] = new Rectangle(paramRectangle.x, j, 8, 8);

    return arrayOfRectangle;
  }
}
