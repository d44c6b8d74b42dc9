/*
 * Mouse listener for a notification's main panel that, on click, removes this notification, all of
 * them, or only the visible ones, as chosen by NotificationSettingsPanel.notifyTask.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NotificationPanelMouseListener
        extends MouseAdapter
{
    private ShowNotificationTask owner;

    private JHolla holla;

    NotificationPanelMouseListener(
            ShowNotificationTask owner,
            JHolla holla
    ) {
        this.owner = owner;
        this.holla = holla;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // No chosen action leaves clicks ignored; the return also keeps the switch off a null
        // value.
        if (NotificationSettingsPanel.notifyTask == null) {
            return;
        }
        switch (NotificationSettingsPanel.notifyTask) {
            case REMOVE:
                holla.remove();
                break;

            case REMOVE_ALL:
                JHollaManager.getInstance().removeAll();
                break;

            case REMOVE_VISIBLE:
                JHollaManager.getInstance().removeAllVisible();
                break;
        }
    }
}
