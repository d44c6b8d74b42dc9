package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

//Panel whose width follows the owner's width, less a margin and the vertical scroll bar
final class ScrollContentPanel extends JPanel
{
    private ReportBuilderPanel owner;
    
    ScrollContentPanel(ReportBuilderPanel _owner)
    {
        super();
        owner = _owner;
    }
    
    /**
     * Width is the owner's width less 20 and the scroll bar. An 800-pixel owner with a 17-pixel
     * bar gives 763.
     */
    @Override
    public final Dimension getPreferredSize()
    {
        return new Dimension(owner.getWidth() - 20 - owner.scrollPane.getVerticalScrollBar().getWidth(), super.getPreferredSize().height);
    }
    
    @Override
    public final Dimension getMaximumSize()
    {
        return new Dimension(owner.getWidth() - 20 - owner.scrollPane.getVerticalScrollBar().getWidth(), super.getMaximumSize().height);
    }
}
