/*
 * Content of the settings page scroll pane; its widths follow its parent, the viewport, less 20
 * pixels while heights come from its children, so the content fits the visible width and scrolls
 * only vertically.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class SettingsContentPanel extends JPanel {

    private ClientSettingsPanel owner;
    
    SettingsContentPanel(ClientSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(getParent().getWidth() - 20, super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(getParent().getWidth() - 20, super.getMaximumSize().height);
    }
    
}
