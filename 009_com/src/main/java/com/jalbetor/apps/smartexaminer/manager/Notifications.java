/*
 * Builds and shows pop-up notifications through the JHollaManager singleton and records client
 * connection events. showMessage and showActionNotification assemble a JHolla on the event
 * dispatch thread, wiring its message, optional close button and optional row of action labels to
 * listeners that remove it. The static textColor is read when each notification is built, and
 * showMessage passes the current timeout. logConnectionEvent inserts a connection_log row, then,
 * if the caller asked and the NotificationSettingsPanel flag for that kind of event is set, queues
 * a ShowNotificationTask for the pop-up.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class Notifications
{
    /**
     * Represents the duration to continue display notifications
     */
    public static int timeout = 10_000;

    /**
     * Represents the default notification text color
     */
    public static Color textColor = Color.BLACK;

    /**
     * Restores the same values the fields start with; notifications already built keep the colour
     * and timeout they were given.
     */
    public static void resetDefaults() {
        timeout = 10_000;
        textColor = Color.BLACK;
    }

    public static void showMessage(final String message) {
        boolean closable = false;

        // No close button, the current timeout, no callback and no action labels, so only the
        // message text is shown.
        Notifications.showActionNotification(message, closable, timeout, null);
    }

    /**
     * Returns at once; the notification is built later on the event dispatch thread, and onAction
     * receives the text of the action label that was clicked.
     */
    public static void showActionNotification(
            final String message,
            final boolean closable,
            final int displayTimeout,
            final Consumer onAction,
            final String... actions
    ) {
        // All Swing work is queued on the event dispatch thread, so this may be called from any
        // thread, including the database paths below.
        SwingUtilities.invokeLater(() -> {
            final JPanel panel = new JPanel(new BorderLayout(5, 10));
            panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

            final JHolla holla = JHolla.create();
            holla.setUndecorated(true);
            // Decoration style 0 is JRootPane.NONE, so the window has no title bar or frame.
            holla.getRootPane().setWindowDecorationStyle(0);

            final NotificationTextArea messageArea = new NotificationTextArea(message);
            messageArea.setFont(messageArea.getFont().deriveFont(17f));
            messageArea.setForeground(textColor);
            messageArea.setOpaque(false);
            messageArea.setEditable(false);
            messageArea.setFocusable(false);
            messageArea.setLineWrap(true);
            messageArea.setWrapStyleWord(true);
            messageArea.setBackground(Color.WHITE);
            messageArea.setMargin(new Insets(0, 5, 0, 5));
            // Clicking the message removes this notification through the manager; hovering keeps
            // the background white.
            messageArea.addMouseListener(new NotificationTextMouseListener(messageArea, holla));

            panel.add(messageArea, BorderLayout.CENTER);
            JButton btnClose = null;

            // With closable set, a 16 by 16 "X" button sits to the right of the message.
            if (closable) {
                btnClose = (JButton) ExamAndExamineeActions.styleIconButtonSized(new JButton("X"), 16, 16);
                btnClose.setVerticalAlignment(SwingConstants.CENTER);
                btnClose.setToolTipText("Close");
                btnClose.setHorizontalAlignment(SwingConstants.CENTER);
                panel.add(btnClose, BorderLayout.EAST);
            }

            // The action row appears only with a callback and at least one label; labels without a
            // callback are ignored.
            if (onAction != null && actions != null && actions.length > 0) {
                final JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
                actionPanel.setOpaque(false);
                int index = 0;

                for (String action : actions) {
                    // A " | " separator goes before every label but the first, so actions "Yes"
                    // and "No" show as Yes | No.
                    if (index > 0) {
                        actionPanel.add(new JLabel(" | ")); //$NON-NLS-1$
                    }

                    actionPanel.add(new LinkLabel(
                            action,
                            null,
                            null,
                            null,
                            () -> {
                                // The callback is queued rather than run here, so it runs in a
                                // later event, after the notification has been asked to go away.
                                SwingUtilities.invokeLater(() -> {
                                    onAction.accept(action);
                                });

                                JHollaManager.getInstance().removeNotification(holla);
                            }
                    ));
                    index++;
                }

                panel.add(actionPanel, BorderLayout.SOUTH);
            }

            // The 300 by 1 rigid area gives the content a width of at least 300 even for short
            // messages, and hovering does not restart displayTimeout.
            holla.addComponent(panel)
                    .addComponent((JComponent) Box.createRigidArea(new Dimension(300, 1)))
                    .setShouldResetTimeoutOnHover(false)
                    .setTimeout(displayTimeout)
                    .setMinWidth(0)
                    .build(new Dimension(30, 30));

            // The title panel is taken out of the container so only the custom panel shows, and
            // the empty border pads 15 on each side and 10 below.
            holla.getNotificationContainer().remove(holla.getTitlePanel());
            holla.getNotificationContainer().setOpaque(false);
            holla.getNotificationContainer().setBackground(Color.WHITE);
            holla.getNotificationContainer().setBorder(BorderFactory.createEmptyBorder(0, 15, 10, 15));

            // Clicking anywhere on the panel clears every notification, not just this one.
            panel.addMouseListener(new ClearAllMouseListener());

            if (btnClose != null) {
                // The close button removes only this notification.
                btnClose.addActionListener((e) -> holla.remove());
            }

            // A single click on the notification removes it through the manager.
            holla.addJHollaListener(new HollaDismissListener(holla));

            // Added to the manager last, after every listener is attached.
            JHollaManager.getInstance().addNotification(holla);
        });
    }

    /**
     * Writes one connection_log row for a client event, then may schedule a notification; eventId
     * fills the first placeholder and examineeId the second.
     */
    public static void logConnectionEvent(
            final long eventId,
            final long examineeId,
            final String clientName,
            final String clientIpAddress,
            final String clientOS,
            final ImageIcon clientIcon,
            final boolean notify,
            final ClientEvent clientEvent
    ) {
        int event = clientEvent.getCode();
        String os = clientOS;
        String address = clientIpAddress;
        String client = clientName;
        long examinee = examineeId;
        long examination = eventId;

        // The first column is NULL, and the seven placeholders are bound in order below: event id,
        // examinee id, client name, address, event code, OS and time.
        DatabaseQuery query = new DatabaseQuery("INSERT INTO connection_log VALUES (NULL, ?, ?, ?, ?, ?, ?, ?)");

        // getTimeInMillis gives epoch milliseconds, which the chosen time zone does not change.
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone));

        // Without a connection a database error is shown and nothing is inserted, but the
        // notification check below still runs.
        if (query.isConnected()) {
            try {
                PreparedStatement statement = query.getStatement();
                statement.setLong(1, examination);
                statement.setLong(2, examinee);
                statement.setString(3, client);
                statement.setString(4, address);
                statement.setInt(5, event);
                statement.setString(6, os);
                statement.setLong(7, time.getTimeInMillis());

                statement.executeUpdate();
            } catch (Exception e) {
                // A failed insert is printed and swallowed, so the query is still closed and the
                // notification can still show.
                e.printStackTrace();
            }
        } else {
            AppUtil.showDatabaseError();
        }

        // Closed on both the connected and the unconnected path.
        query.close();

        // Only pop up a notification when the caller asks for one and the settings allow it for
        // this kind of event
        boolean showNotification = true;

        // Starts as true, so an event kind not listed here always passes; MULTIPLE_CONNECTION and
        // NO_APPROVAL share one setting.
        switch (clientEvent) {
            case CONNECTION:
                showNotification = NotificationSettingsPanel.notifyOnConnection;
                break;

            case DISCONNECTION:
                showNotification = NotificationSettingsPanel.notifyOnDisconnection;
                break;

            case MULTIPLE_CONNECTION:
            case NO_APPROVAL:
                showNotification = NotificationSettingsPanel.notifyOnMultipleConnection;
                break;

            case EXAM_ENDED:
                showNotification = NotificationSettingsPanel.notifyOnExamEnded;
                break;
        }

        if (notify && showNotification) {
            // The pop-up is built later on the event dispatch thread.
            SwingUtilities.invokeLater(new ShowNotificationTask(clientOS, clientIcon, true));
        }
    }
}
