/*
 * Shows the log's copy menu at the mouse position over the log area. Both press and release are
 * checked because platforms differ in which one is the popup trigger.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMenuAdapter extends MouseAdapter {
    PopupMenuAdapter(EmailSendingPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            this.showPopup(event);
        }

    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            this.showPopup(event);
        }

    }

    private void showPopup(MouseEvent event) {
        this.owner.logPopupMenu.show(this.owner.logArea, event.getX(), event.getY());
    }

    private EmailSendingPanel owner;
}
