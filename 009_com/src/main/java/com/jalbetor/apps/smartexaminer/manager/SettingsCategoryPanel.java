/*
 * Base for each settings page. It keeps the owning dialog, listens to its own buttons, and must
 * supply validateSettings, apply and a card name.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class SettingsCategoryPanel
extends JPanel
implements ActionListener {
    protected JDialog dialog;

    public SettingsCategoryPanel(JDialog dialog) {
        this.dialog = dialog;
    }

    public abstract ImportResult validateSettings();

    public abstract void apply();

    public abstract String getCardName();
}
