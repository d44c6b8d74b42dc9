/*
 * Window listener that passes every close request to ExamAndExamineeActions.quitApplication; the
 * frame itself does nothing on close, so quitting depends on this call.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ManagerWindowListener extends WindowAdapter {
    ManagerWindowListener(final MainFrame managerFrame) {
    }

    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        ExamAndExamineeActions.quitApplication();
    }
}
