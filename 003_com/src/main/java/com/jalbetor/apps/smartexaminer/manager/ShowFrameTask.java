package com.jalbetor.apps.smartexaminer.manager;

/**
 * Makes the main frame visible; it is queued first at startup.
 */
final class ShowFrameTask implements Runnable {
    private ManagerFrame frame;

    ShowFrameTask(final ManagerFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        this.frame.setVisible(true);
    }
}
