package com.jalbetor.apps.smartexaminer.manager;

/**
 * Brings the frame to the front, then maximizes it in both directions (6).
 */
final class FocusFrameTask implements Runnable {
    private MainFrame frame;

    FocusFrameTask(final MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        this.frame.toFront();
        this.frame.setExtendedState(6);
    }
}
