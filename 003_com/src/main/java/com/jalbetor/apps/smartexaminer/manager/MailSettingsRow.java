/*
 * Settings row panel whose maximum height is pinned to its preferred height, so a vertical
 * BoxLayout widens it but never stretches it taller.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

// Inner JPanel, special for the layouts
final class MailSettingsRow extends JPanel {

    MailSettingsRow(MailSettingsPanel host, LayoutManager layout) {
        super(layout);
    }

    MailSettingsRow(LookupTables host, LayoutManager layout) {
        super(layout);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
    }
}
