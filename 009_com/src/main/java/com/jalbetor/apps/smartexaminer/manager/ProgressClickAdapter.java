/*
 * A click on the compact status-bar progress bar brings the send dialog back by undoing Run in
 * Background. It decrements openDialogCount, empties status slot 2 and hides the status bar, then
 * centres and shows the dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class ProgressClickAdapter extends MouseAdapter {
    ProgressClickAdapter(EmailSendingPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        --AppUtil.openDialogCount;
        AppUtil.mainFrame.replaceStatusComponent(new JLabel(), 2);
        AppUtil.mainFrame.hideStatusBar();
        this.owner.ownerDialog.setLocationRelativeTo(AppUtil.mainFrame);
        this.owner.ownerDialog.setVisible(true);
    }

    private EmailSendingPanel owner;
}
