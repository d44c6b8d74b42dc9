package com.jalbetor.apps.smartexaminer.manager;

/**
 * Brings the frame to the front, then maximizes it in both directions (6).
 */
final class FocusFrameTask implements Runnable {
    private ManagerFrame frame;

    FocusFrameTask(final ManagerFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        this.frame.toFront();
        this.frame.setExtendedState(6);
    }
}
