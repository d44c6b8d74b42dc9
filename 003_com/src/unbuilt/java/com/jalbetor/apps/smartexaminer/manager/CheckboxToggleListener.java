/*
 * Ties the register view's activate button to the terms check box: each action event enables the
 * button when the box is selected and disables it otherwise, so activating needs the box ticked.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxToggleListener implements ActionListener {

    private ActivationDialog dialog;

    CheckboxToggleListener(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this.dialog.termsCheckBox.isSelected()) {
            this.dialog.registerActivateButton.setEnabled(true);
        } else {
            this.dialog.registerActivateButton.setEnabled(false);
        }
    }
}
