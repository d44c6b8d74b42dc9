package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

// Inner JPanel, special for the layouts, with enforced max height
final class MailAuthPanel extends JPanel {

    MailAuthPanel(MailSettingsPanel host) {
    }

    MailAuthPanel(LookupTables host) {
    }

    @Override
    public final Dimension getMaximumSize() {
        // Maximum height equals preferred height, so layouts that honour maximum size never
        // stretch it vertically.
        return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
    }
}
