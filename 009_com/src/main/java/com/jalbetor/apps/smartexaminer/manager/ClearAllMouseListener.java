/*
 * Removes every notification held by the JHollaManager singleton when the component it listens to
 * is clicked.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearAllMouseListener
        extends MouseAdapter
{
    @Override
    public final void mouseClicked(MouseEvent e) {
        JHollaManager.getInstance().removeAll();
    }
}
