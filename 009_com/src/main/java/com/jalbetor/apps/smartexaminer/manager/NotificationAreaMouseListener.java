/*
 * Mouse listener for a notification's text area that keeps its background white on hover and, on
 * click, removes notifications as chosen by the shared NotificationSettingsPanel.notifyTask
 * setting.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

final class NotificationAreaMouseListener extends MouseAdapter
{
    private ShowNotificationTask owner;

    private JTextArea textArea;

    private JHolla holla;

    NotificationAreaMouseListener(
            ShowNotificationTask owner,
            JTextArea textArea,
            JHolla holla
    ) {
        this.owner = owner;
        this.textArea = textArea;
        this.holla = holla;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        // Entering and leaving both set white, so hovering never changes the colour; the event is
        // marked consumed.
        textArea.setBackground(Color.WHITE);
        e.consume();
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        textArea.setBackground(Color.WHITE);
        e.consume();
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // While no click action is chosen, clicks do nothing; the check also keeps the switch from
        // throwing on null.
        if (NotificationSettingsPanel.notifyTask == null) {
            return;
        }
        // REMOVE closes only this notification, REMOVE_ALL asks the manager to remove all,
        // REMOVE_VISIBLE removes those currently visible; a value not listed does nothing.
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
