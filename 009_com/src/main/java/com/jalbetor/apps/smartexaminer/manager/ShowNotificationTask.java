/*
 * Runnable, queued on the event dispatch thread, that builds and shows a single JHolla
 * notification with a message, an optional icon scaled to 100 by 100 and possibly an "X" button.
 * run wires the text area, panel, button and notification to listeners that remove notifications,
 * passing itself as owner, and reads Notifications.textColor and Notifications.timeout only when
 * it runs. It ends by handing the notification to the JHollaManager singleton.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

final class ShowNotificationTask
        implements Runnable
{
    private String message;

    private ImageIcon icon;

    private boolean closable;

    ShowNotificationTask(String message, ImageIcon icon, boolean closable) {
        this.message = message;
        this.icon = icon;
        this.closable = closable;
    }

    @Override
    public final void run() {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

        final JHolla holla = JHolla.create();
        holla.getRootPane().setWindowDecorationStyle(0);

        final JTextArea textArea = new JTextArea(message);
        textArea.setForeground(Notifications.textColor);
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBackground(Color.WHITE);
        textArea.setMargin(new Insets(0,5,0,5));
        // Hover keeps the area white; a click removes notifications as
        // NotificationSettingsPanel.notifyTask says.
        textArea.addMouseListener(new NotificationAreaMouseListener(this, textArea, holla));

        panel.add(textArea, BorderLayout.CENTER);
        JLabel pic = null;

        if (icon != null) {
            // Scaled to exactly 100 by 100 with SCALE_FAST, so icons that are not square are
            // stretched; a null icon leaves the text alone.
            pic = new JLabel(new ImageIcon(icon.getImage().getScaledInstance(
                    100,
                    100,
                    Image.SCALE_FAST
            )));
            pic.setOpaque(false);

            panel.add(pic, BorderLayout.WEST);
        }

        JButton closeButton = null;

        if (!closable) {
            // Flat, unfocusable, borderless "X" aligned to the right edge of the panel.
            closeButton = new JButton("X");
            closeButton.setContentAreaFilled(false);
            closeButton.setFocusable(false);
            closeButton.setBorder(null);
            closeButton.setOpaque(false);
            closeButton.setVerticalAlignment(SwingConstants.CENTER);
            closeButton.setHorizontalAlignment(SwingConstants.RIGHT);

            panel.add(closeButton, BorderLayout.EAST);
        }

        // Unlike showActionNotification, hovering restarts the timeout here, and the notification
        // is at least 400 wide.
        holla.addComponent(panel)
                .setShouldResetTimeoutOnHover(true)
                .setTimeout(Notifications.timeout)
                .setMinWidth(400)
                .build(new Dimension(30, 30));

        // The title panel is removed, and the empty border pads 15 on each side and 10 below.
        holla.getNotificationContainer().remove(holla.getTitlePanel());
        holla.getNotificationContainer().setOpaque(false);
        holla.getNotificationContainer().setBackground(Color.WHITE);
        holla.getNotificationContainer().setBorder(BorderFactory.createEmptyBorder(0, 15, 10, 15));

        // Clicks on the panel follow the notifyTask setting, unlike the clear-all listener on
        // showActionNotification panels.
        panel.addMouseListener(new NotificationPanelMouseListener(this, holla));

        if (closeButton != null) {
            // Pressing the button removes only this notification.
            closeButton.addActionListener(new CloseButtonListener(this, holla));
        }

        holla.addJHollaListener(new NotificationHollaListener(this, holla));

        // Registered only after all listeners are attached.
        JHollaManager.getInstance().addNotification(holla);
    }
}
