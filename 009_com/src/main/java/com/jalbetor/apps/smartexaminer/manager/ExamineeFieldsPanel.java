/*
 * Holds the examinee field rows and takes its width from the surrounding details box less 40
 * pixels, with a height that follows its rows. Because it reads container at each layout, its
 * width tracks the box as the dialog is resized and the rows fit the visible area without a
 * horizontal scroll.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ExamineeFieldsPanel extends JPanel {

    private ClientSettingsPanel owner;
    private JPanel container;

    ExamineeFieldsPanel(ClientSettingsPanel owner, ExamineeDetailsContainer examineeDetailsContainer) {
        super();
        this.owner = owner;
        this.container = examineeDetailsContainer;
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(container.getWidth() - 40, super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(container.getWidth() - 40, super.getMaximumSize().height);
    }
    
}
