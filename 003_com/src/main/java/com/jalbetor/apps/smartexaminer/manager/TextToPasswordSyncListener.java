/*
 * On each key release, copies the plain-text register password field into the masked one, keeping
 * both fields equal when the visible field is edited.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TextToPasswordSyncListener extends KeyAdapter {

    private ActivationDialog dialog;

    TextToPasswordSyncListener(ActivationDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        this.dialog.registerMaskedPasswordField.setText(this.dialog.registerPasswordField.getText());
    }
}
