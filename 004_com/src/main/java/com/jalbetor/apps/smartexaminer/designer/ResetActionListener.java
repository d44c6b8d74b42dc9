/*
 * Marks the open project as edited each time its action fires, and does nothing else.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent e) {
        ProjectController.markProjectEdited();
    }

}
