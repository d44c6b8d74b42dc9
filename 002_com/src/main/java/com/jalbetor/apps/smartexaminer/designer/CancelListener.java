/*
 * Closes the advanced-entry builder dialog without saving when Cancel is pressed; only that dialog
 * is disposed.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
    private final PartitionDialog dialog;

    CancelListener(EntryDialog owner, PartitionDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        this.dialog.dispose();
    }
}
