/*
 * Applies the on-click setting when the notification's content panel is clicked, in the same way
 * the notification and text listeners do.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelClickListener extends MouseAdapter{

            private final JHolla holla;

            PanelClickListener(NotificationTask notificationTask, JHolla holla){
                this((ShowNotificationTask) null, holla);
            }

            PanelClickListener(ShowNotificationTask notificationTask, JHolla holla){
                super();
                this.holla = holla;
            }

            @Override
            public final void mouseClicked(MouseEvent me){
                // The setting is read on each click rather than at construction, so a later change
                // also applies to popups already on screen; values without a case do nothing.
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
