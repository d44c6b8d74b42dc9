/*
 * Calls onEvent with the same type, kind and data on each ExamListView that the main frame's
 * getSelectedItems returns when run executes, not when the task is built.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class BroadcastEventTask implements Runnable {

    private final int eventType;
    private final ColumnKind eventKind;
    private final Object eventData;

    BroadcastEventTask(int type, ColumnKind eventKind, Object eventData) {
        this.eventType = type;
        this.eventKind = eventKind;
        this.eventData = eventData;
    }

    @Override
    public final void run() {
        for (ExamListView listener : AppUtil.mainFrame.getSelectedItems()) {
            listener.onEvent(eventType, eventKind, eventData);
        }
    }

}
