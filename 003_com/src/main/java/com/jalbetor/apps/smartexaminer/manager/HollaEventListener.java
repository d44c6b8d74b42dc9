/*
 * Reacts to events on one floating notification. A single click removes just that notification,
 * all on-screen ones, or all on-screen and queued ones, depending on the static notifyTask setting
 * read at click time. The close-button, removal, hover and double-click events are ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;
import com.jalbetor.library.notification.fancy.JHollaManager;

final class HollaEventListener implements JHolla.JHollaListener{

            private final JHolla holla;

            /**
             * Delegates with a null task and keeps only the notification, so both constructors
             * build the same listener.
             */
            HollaEventListener(NotificationTask notificationTask, JHolla holla){
                this((ShowNotificationTask) null, holla);
            }

            HollaEventListener(ShowNotificationTask notificationTask, JHolla holla){
                this.holla = holla;
            }

            @Override
            public final void closeButtonClicked(){
            }

            @Override
            public final void clicked(){
                // A value with no case here, such as one asking to do nothing, leaves every
                // notification in place.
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

            @Override
            public final void removed(){
            }
    
            @Override
            public final void mouseExited(){}
    
            @Override
            public final void mouseEntered(){}
    
            @Override
            public final void doubleClicked(){}

        }
