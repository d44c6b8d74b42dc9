/*
 * Window listener that turns a close request on the designer frame into a call to
 * ProjectController.exitApplication.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameCloseListener extends WindowAdapter {
    FrameCloseListener(DesignerFrame owner) {
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        ProjectController.exitApplication();
    }
}
