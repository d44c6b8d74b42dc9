/*
 * Starts validation on the settings tabs panel each time the action fires; the event itself is
 * ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresenterAction implements ActionListener {
    private final SettingsTabsPanel presenter;
    
    PresenterAction(SettingsTabsPanel panel) {
        presenter = panel;
    }
    
    @Override
    public final void actionPerformed(@SuppressWarnings("unused")
                                      ActionEvent e) {
        presenter.startValidation();
    }
}
