/*
 * Action listener for a notification's close button that removes only the one JHolla it was built
 * with.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener
        implements ActionListener
{
    private ShowNotificationTask owner;

    private JHolla holla;

    CloseButtonListener(NotificationTask notificationTask, JHolla holla) {
        this((ShowNotificationTask) null, holla);
    }

    CloseButtonListener(
            ShowNotificationTask owner,
            JHolla holla
    ) {
        this.owner = owner;
        this.holla = holla;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Removes only this notification, not the others the manager holds.
        holla.remove();
    }
}
