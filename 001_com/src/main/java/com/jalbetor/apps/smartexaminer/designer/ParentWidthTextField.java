/*
 * A text field as wide as its parent and four pixels taller than a plain JTextField's preferred
 * height. Its maximum equals its preferred size, and its minimum keeps the same width with a
 * height of 20 pixels. It needs a parent whenever its size is queried.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JTextField;

final class ParentWidthTextField extends JTextField
{
  private FillBlankEditorPanel owner;

  ParentWidthTextField (final FillBlankEditorPanel owner)
  {
    super ();
    this.owner = owner;
  }

  @Override
  public final Dimension getPreferredSize ()
  {
    final int width = this.getParent ().getWidth ();
    final int height = super.getPreferredSize ().height + 4;
    return new Dimension (width, height);
  }

  @Override
  public final Dimension getMaximumSize ()
  {
    return this.getPreferredSize ();
  }

  @Override
  public final Dimension getMinimumSize ()
  {
    return new Dimension (this.getPreferredSize ().width, 20);
  }
}
