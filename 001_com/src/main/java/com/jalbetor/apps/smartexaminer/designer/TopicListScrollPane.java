/*
 * Sizes the topic list column relative to the help window. The preferred width is 20 percent of
 * the frame width by integer division, e.g. 600 gives 120 and 599 gives 119; the minimum width is
 * 150 and the maximum is 400 by 50000, and the heights follow the main panel.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class TopicListScrollPane extends JScrollPane {
    private HelpFrame owner;

    TopicListScrollPane(HelpFrame owner, Component view) {
        super(view);
        this.owner = owner;
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(150, owner.mainPanel.getSize().height);
    }

    @Override
    public final Dimension getPreferredSize() {
        int percentage = 20;
        int actualVal = (percentage * owner.getSize().width) / 100;
        return new Dimension(actualVal, owner.mainPanel.getSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(400, 50000);
    }
}
