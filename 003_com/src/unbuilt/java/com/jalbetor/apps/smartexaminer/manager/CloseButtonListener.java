/*
 * Removes the one notification it was built for when the close button fires, regardless of the
 * on-click setting.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHolla;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener{

           private final JHolla holla;

            CloseButtonListener(NotificationTask notificationTask, JHolla holla){
                this.holla = holla;
            }

            @Override
            public final void actionPerformed(ActionEvent ae){
                holla.remove();
            }
        }
