/*
 * Closes the dialog given at construction whenever the action fires, for example when a button it
 * listens to is pressed; it keeps no other state.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeDialogListener implements ActionListener {

    private final PartitionDialog settingsDialog;
    
    DisposeDialogListener(PartitionDialog dialog) {
        this.settingsDialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        settingsDialog.dispose();
    }
}
