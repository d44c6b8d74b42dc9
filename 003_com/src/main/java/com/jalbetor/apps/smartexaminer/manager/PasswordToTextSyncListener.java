/*
 * On each key release, copies the masked register password field's characters into the plain-text
 * field, so both hold the same value whichever is shown.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordToTextSyncListener extends KeyAdapter {

    private ActivationDialog dialog;

    PasswordToTextSyncListener(ActivationDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        this.dialog.registerPasswordField.setText(new String(this.dialog.registerMaskedPasswordField.getPassword()));
    }
}
