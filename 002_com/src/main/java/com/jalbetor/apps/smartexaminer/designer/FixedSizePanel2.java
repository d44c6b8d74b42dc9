/*
 * A panel held at 100 pixels high whose width may range from 150 to 350 pixels, preferring 250.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FixedSizePanel2 extends JPanel
{
  FixedSizePanel2 (final DesignerFrame mainFrame)
  {
  }

  @Override
  public final Dimension getMaximumSize ()
  {
    return new Dimension (350, 100);
  }

  @Override
  public final Dimension getPreferredSize ()
  {
    return new Dimension (250, 100);
  }

  @Override
  public final Dimension getMinimumSize ()
  {
    return new Dimension (150, 100);
  }
}
