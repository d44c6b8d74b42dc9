/*
 * Keeps its natural width but fixes its preferred and maximum height at 300 pixels, so the
 * examinee-details box stays that tall in the page's vertical BoxLayout while its field list
 * scrolls inside it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class ExamineeDetailsContainer extends JPanel {

    private ClientSettingsPanel owner;

    ExamineeDetailsContainer(ClientSettingsPanel owner, LayoutManager fieldsContainerLayout) {
        super(fieldsContainerLayout);
        this.owner = owner;
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, 300);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, 300);
    }
}
