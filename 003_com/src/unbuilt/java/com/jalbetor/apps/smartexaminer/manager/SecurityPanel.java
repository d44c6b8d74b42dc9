/*
 * Panel for the security radio row; capping maximum height at preferred height stops a vertical
 * BoxLayout from growing it taller than its contents.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

// Inner JPanel, special for the layouts
final class SecurityPanel extends JPanel {

    SecurityPanel(MailSettingsPanel host, LayoutManager layout) {
        super(layout);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension((int) super.getMaximumSize().width, (int) super.getPreferredSize().height);
    }
}
