/*
 * Scroll pane for the help topic list that takes its size from the owning frame. Its minimum width
 * is 150, its preferred width a fifth of the frame's width, and its maximum width 400. Its minimum
 * and preferred heights equal the main panel's height.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class TopicListScrollPane extends JScrollPane
{
    private HelpFrame owner;

    TopicListScrollPane(final HelpFrame owner, final Component component) {
        super(component);
        this.owner = owner;
    }
    
    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(150, this.owner.mainPanel.getSize().height);
    }
    
    @Override
    public final Dimension getPreferredSize() {
        // A fifth of the frame's width
        final int width = 20 * this.owner.getSize().width / 100;
        // At the frame's 600-pixel minimum width this gives 120, below the 150 reported as the
        // minimum.
        return new Dimension(width, this.owner.mainPanel.getSize().height);
    }
    
    @Override
    public final Dimension getMaximumSize() {
        // The height cap of 50000 leaves width as the only practical limit.
        return new Dimension(400, 50000);
    }
}
