/*
 * Wraps a component in a scroll pane whose preferred and maximum heights are fixed at 190 pixels,
 * so layouts cannot stretch it vertically. Widths come from the normal JScrollPane calculation.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class FixedHeightScrollPane extends JScrollPane
{
  FixedHeightScrollPane (final FillBlankEditorPanel owner, final Component component)
  {
    super (component);
  }

  @Override
  public final Dimension getMaximumSize ()
  {
    return new Dimension (super.getMaximumSize ().width, 190);
  }

  @Override
  public final Dimension getPreferredSize ()
  {
    return new Dimension (super.getPreferredSize ().width, 190);
  }
}
