/*
 * Builds one floating notification and queues it when run. The body is a wrapped, read-only text
 * area in the center and an optional icon on the left; an X close button goes on the right only
 * when the task is not persistent. The timeout and text color come from ConnectionNotifier's
 * static settings at run time, so a change there applies only to notifications built afterwards.
 * Click listeners are attached to the text and the panel, along with the close button listener and
 * an event listener, before the notification goes to the shared JHollaManager.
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

final class NotificationTask implements Runnable{

        private final String text;
        private final ImageIcon icon;
        /**
         * When true, no close button is added, but the configured timeout is still set, so the
         * popup can still expire.
         */
        private final boolean persistent;

        NotificationTask(String text, ImageIcon icon,
                              boolean persistent){
            this.text = text;
            this.icon = icon;
            this.persistent = persistent;
        }

        @Override
        public final void run(){
            final JPanel container = new JPanel(new BorderLayout());
            container.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 0, 5, 0));
            final JHolla holla = JHolla.create();            
            final JTextArea textArea = new JTextArea(text);
            textArea.setForeground(ConnectionNotifier.foregroundColor);
            textArea.setOpaque(false);
            textArea.setEditable(false);
            textArea.setFocusable(false);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setBackground(Color.WHITE);
            textArea.setMargin(new Insets(0, 5, 0, 5));

            // The text area fills the center and gets mouse events over its own area, so it needs
            // its own click listener besides the container's.
            textArea.addMouseListener(new TextAreaClickListener(this, textArea, holla));
            container.add(textArea, "Center");

            if(icon != null){
                // Scales the icon to exactly 100 by 100 pixels with the fast hint, ignoring aspect
                // ratio; a null icon leaves the West region empty.
                final JLabel image = new JLabel(new ImageIcon(icon.getImage().getScaledInstance(100, 100,
                                                                                                Image.SCALE_FAST)));
                image.setOpaque(false);
                container.add(image, "West");
            }

            final JButton closeButton;
            if(!persistent){
                closeButton = new JButton("X");
                closeButton.setContentAreaFilled(false);
                closeButton.setFocusable(false);
                closeButton.setBorder(null);
                closeButton.setOpaque(false);
                closeButton.setVerticalAlignment(JButton.CENTER);
                closeButton.setHorizontalAlignment(JButton.RIGHT);
                container.add(closeButton, "East");
            }
            else{
                closeButton = null;
            }
            
            // The timeout restarts while the pointer hovers, and the popup is at least 400 pixels
            // wide.
            holla
                    .addComponent(container)
                    .setShouldResetTimeoutOnHover(true)
                    .setTimeout(ConnectionNotifier.notificationTimeout).setMinWidth(400)
                    .build(new Dimension(30, 30));
            // Runs after build and strips the title panel, leaving only the white, padded body.
            holla.getNotificationContainer().remove(holla.getTitlePanel());
            holla.getNotificationContainer().setOpaque(false);
            holla.getNotificationContainer().setBackground(Color.WHITE);
            holla.getNotificationContainer().setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 15, 10, 15));
            container.addMouseListener(new PanelClickListener(this, holla));
            if(closeButton != null){
                closeButton.addActionListener(new CloseButtonListener(this, holla));
            }
            holla.addJHollaListener(new HollaEventListener(this, holla));
            // Handing the notification to the manager comes last, once every listener is attached.
            JHollaManager.getInstance().addNotification(holla);
        }
    }
