/*
 * Runnable that makes the given frame visible; ManagerFrame queues it before its other startup
 * tasks.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ShowFrameTask implements Runnable {
    private MainFrame frame;

    ShowFrameTask(final MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        this.frame.setVisible(true);
    }
}
