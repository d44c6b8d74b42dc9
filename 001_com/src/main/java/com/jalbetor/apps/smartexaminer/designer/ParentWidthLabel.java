/*
 * Label whose preferred width follows its parent's current width while keeping its own text
 * height; it needs a parent before it is sized, since getParent() is dereferenced.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JLabel;

final class ParentWidthLabel extends JLabel
{
  private FillBlankEditorPanel owner;

  ParentWidthLabel (final FillBlankEditorPanel owner, final String text)
  {
    super (text);
    this.owner = owner;
  }

  @Override
  public final Dimension getPreferredSize ()
  {
    final int width = this.getParent ().getWidth ();
    final int height = super.getPreferredSize ().height;
    return new Dimension (width, height);
  }
}
