package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JCheckBox;

// CheckBox for "Use Authentication", with enforced max size
final class AuthCheckBox extends JCheckBox {

    AuthCheckBox(MailSettingsPanel host, String text) {
        super(text);
    }

    @Override
    public final Dimension getMaximumSize() {
        // Maximum equals preferred size, so the row's horizontal glue, not the checkbox, takes the
        // spare width.
        return super.getPreferredSize();
    }
}
