/*
 * A panel whose preferred and maximum widths both equal its parent's current width, while keeping
 * JPanel's own heights. It must have a parent before layout queries its size.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ParentWidthPanel extends JPanel
{
  ParentWidthPanel (final DesignerPanel designerPanel)
  {
  }

  @Override
  public final Dimension getMaximumSize ()
  {
    return new Dimension (this.getParent ().getWidth (), super.getMaximumSize ().height);
  }

  @Override
  public final Dimension getPreferredSize ()
  {
    return new Dimension (this.getParent ().getWidth (), super.getPreferredSize ().height);
  }
}
