/*
 * Action listener that disposes its partition dialog whenever any source it is registered on fires
 * an action.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloser implements ActionListener {
    private final PartitionDialog dialog;
    
    DialogCloser(final PartitionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.dialog.dispose();
    }
}
