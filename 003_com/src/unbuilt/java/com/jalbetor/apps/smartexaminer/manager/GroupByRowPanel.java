/*
 * Holds one GROUP BY row. Its width follows the parent and its maximum equals its preferred size,
 * so the vertical BoxLayout that stacks the rows neither narrows nor stretches it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class GroupByRowPanel extends JPanel
{
    GroupByRowPanel(GroupByPanel owner,  LayoutManager layout)
    {
        super(layout);
    }
    
    @Override
    public final Dimension getPreferredSize()
    {
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }
    
    @Override
    public final Dimension getMaximumSize()
    {
        return this.getPreferredSize();
    }
}
