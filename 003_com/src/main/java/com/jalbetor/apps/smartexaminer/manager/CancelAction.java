/*
 * Disposes the owning PartitionDialog when the action fires; the event is ignored and nothing else
 * is done.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {
    private final PartitionDialog dialog;
    
    CancelAction(PartitionDialog owner) {
        dialog = owner;
    }
    
    @Override
    public final void actionPerformed(@SuppressWarnings("unused")
                                      ActionEvent e) {
        dialog.dispose();
    }
}
