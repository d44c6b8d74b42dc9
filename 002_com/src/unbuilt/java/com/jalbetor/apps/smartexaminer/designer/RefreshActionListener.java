/*
 * Marks the project as modified through AppState2 on every action event it receives.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        AppState2.markProjectModified();
    }
}
