/*
 * A row panel as wide as its parent and four pixels taller than the owner's first answer field.
 * Its minimum, preferred and maximum sizes are all equal, so the row never stretches or shrinks.
 * The owner must hold at least one answer field, because index 0 is read.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class ParentWidthRowPanel extends JPanel
{
  private FillBlankEditorPanel owner;

  ParentWidthRowPanel (final FillBlankEditorPanel owner, final LayoutManager layout)
  {
    super (layout);
    this.owner = owner;
  }

  @Override
  public final Dimension getMaximumSize ()
  {
    return this.getPreferredSize ();
  }

  @Override
  public final Dimension getPreferredSize ()
  {
    return new Dimension (this.getParent ().getWidth (), this.owner.answerFields[0].getPreferredSize ().height + 4);
  }

  @Override
  public final Dimension getMinimumSize ()
  {
    return this.getPreferredSize ();
  }
}
