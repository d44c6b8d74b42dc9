/*
 * Handles the mouse over a notification's text. Entering and leaving keep the background white and
 * consume the event. A click removes the clicked notification, the visible ones, or all of them,
 * according to the notifyTask setting.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

        final class TextAreaClickListener extends MouseAdapter{

            private final JTextArea textArea;
            private final JHolla holla;
    
            TextAreaClickListener(NotificationTask notificationTask, JTextArea textArea, JHolla holla){
                this((ShowNotificationTask) null, textArea, holla);
            }

            /**
             * The task argument is not stored; only the text area and its notification are kept.
             */
            TextAreaClickListener(ShowNotificationTask notificationTask,
                                       JTextArea textArea, JHolla holla){
                this.textArea = textArea;
                this.holla = holla;
            }

            /**
             * Both hover states set the same white background, so the text shows no hover
             * highlight; consume marks the event as handled.
             */
            @Override
            public final void mouseEntered(MouseEvent evt){
                textArea.setBackground(Color.WHITE);
                evt.consume();
            }

            @Override
            public final void mouseExited(MouseEvent evt){
                textArea.setBackground(Color.WHITE);
                evt.consume();
            }

            @Override
            public final void mouseClicked(MouseEvent evt){
                // Matches the panel and notification click handling, so a click anywhere on the
                // popup acts the same; values without a case change nothing.
                switch(NotificationSettingsPanel.notifyTask){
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
