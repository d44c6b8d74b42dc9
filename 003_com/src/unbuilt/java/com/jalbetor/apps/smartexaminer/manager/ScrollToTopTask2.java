/*
 * Runnable that sets the details scroll pane's vertical bar to 0, bringing the top of the examinee
 * details into view.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ScrollToTopTask2 implements Runnable {
    private ExamineeManagerPanel panel;

    ScrollToTopTask2(ExamineeManagerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        this.panel.detailsScroll.getVerticalScrollBar().setValue(0);
    }
}
