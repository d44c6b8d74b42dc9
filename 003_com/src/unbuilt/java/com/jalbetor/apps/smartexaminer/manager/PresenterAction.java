package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates to the settings panel's validateSettings. The event itself is unused.
 */
final class PresenterAction implements ActionListener {
    private final SettingsPanel presenter;
    
    PresenterAction(SettingsPanel panel) {
        presenter = panel;
    }
    
    @Override
    public final void actionPerformed(@SuppressWarnings("unused")
                                      ActionEvent param0) {
        presenter.validateSettings();
    }
}
