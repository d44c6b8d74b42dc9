/*
 * JHolla listener that acts only on a single click, removing notifications according to the shared
 * NotificationSettingsPanel.notifyTask setting; its other callbacks do nothing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHolla.JHollaListener;
import com.jalbetor.library.notification.fancy.JHollaManager;

final class NotificationHollaListener
        implements JHollaListener
{
    private ShowNotificationTask owner;

    private JHolla holla;

    NotificationHollaListener(
            ShowNotificationTask owner,
            JHolla holla
    ) {
        this.owner = owner;
        this.holla = holla;
    }

    @Override
    public final void clicked() {
        // A null setting means a click does nothing, and returning here keeps the switch from
        // throwing on null.
        if (NotificationSettingsPanel.notifyTask == null) {
            return;
        }
        // The setting is read at click time, so a change in the settings panel applies to
        // notifications already on screen.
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

    @Override
    public final void doubleClicked() {

    }

    @Override
    public final void removed() {

    }

    @Override
    public final void mouseEntered() {

    }

    @Override
    public final void mouseExited() {

    }

    @Override
    public final void closeButtonClicked() {

    }
}
