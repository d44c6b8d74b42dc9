/*
 * A Runnable, queued on the Swing event thread, that moves the owner's details scroll pane back to
 * its top.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ScrollToTopTask implements Runnable {

    private GroupManagerPanel owner;

    ScrollToTopTask(GroupManagerPanel groupManagerPanel) {
        this.owner = groupManagerPanel;
    }

    @Override
    public final void run() {
        this.owner.detailsScrollPane.getVerticalScrollBar().setValue(0);
    }
}
