/*
 * A button locked to 40 pixels wide. Its minimum and maximum sizes both return the preferred size,
 * which fixes the width and keeps the usual button height for its text.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JButton;

final class FixedWidthButton extends JButton
{
  FixedWidthButton (final FillBlankEditorPanel designerPanel, final String text)
  {
    super (text);
  }

  @Override
  public final Dimension getMaximumSize ()
  {
    return this.getPreferredSize ();
  }

  @Override
  public final Dimension getPreferredSize ()
  {
    return new Dimension (40, super.getPreferredSize ().height);
  }

  @Override
  public final Dimension getMinimumSize ()
  {
    return this.getPreferredSize ();
  }
}
