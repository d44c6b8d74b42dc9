/*
 * Disposes the PartitionDialog given to the constructor whenever the action fires, which closes
 * the dialog and releases its window resources.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseWindowAction implements ActionListener {

    private PartitionDialog dialog;

    CloseWindowAction(final PartitionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
    
} /* END CLASS CloseWindowAction */
