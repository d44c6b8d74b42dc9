/*
 * Scrolls the manager's preview pane back to the top when run.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ScrollToTopTask2 implements Runnable {
    ScrollToTopTask2(EmailService manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.previewScroll.getVerticalScrollBar().setValue(0);
    }

    private EmailService manager;
}
