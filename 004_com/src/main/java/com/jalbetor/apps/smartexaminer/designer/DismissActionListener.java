/*
 * Disposes the dialog it was built with when the action fires; PartitionDialog's dispose then also
 * repaints and revalidates the owner window.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissActionListener implements ActionListener {

    private PartitionDialog dialog;

    DismissActionListener(PartitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

}
