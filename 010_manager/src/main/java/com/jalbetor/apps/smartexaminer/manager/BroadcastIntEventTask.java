/*
 * Calls onProgress with the stored event type on each ExamListView returned by the main frame's
 * getSelectedItems when run executes.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class BroadcastIntEventTask implements Runnable {

    private final int eventType;

    BroadcastIntEventTask(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public final void run() {
        for (ExamListView listener : AppUtil.mainFrame.getSelectedItems()) {
            listener.onProgress(eventType);
        }
    }

}
