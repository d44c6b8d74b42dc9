/*
 * Mouse listener for a notification's message area: hovering keeps the background white, and a
 * click removes that notification through the JHollaManager singleton.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

final class NotificationTextMouseListener
        extends MouseAdapter
{
    private JTextArea textArea;

    private JHolla holla;

    NotificationTextMouseListener(NotificationTextArea textArea, JHolla holla) {
        this.textArea = textArea;
        this.holla = holla;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        // Entering and exiting both set white, so hover gives no visible change; the event is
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
        // Unlike the settings-driven listeners, a click here always removes just this
        // notification.
        JHollaManager.getInstance().removeNotification(holla);
    }
}
