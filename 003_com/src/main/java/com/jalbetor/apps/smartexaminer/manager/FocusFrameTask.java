/*
 * Runnable that brings the given frame to the front and then maximizes it both horizontally and
 * vertically.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Frame;

final class FocusFrameTask implements Runnable {
    private MainFrame frame;

    FocusFrameTask(final MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        this.frame.toFront();
        this.frame.setExtendedState(Frame.MAXIMIZED_BOTH);
    }
}
