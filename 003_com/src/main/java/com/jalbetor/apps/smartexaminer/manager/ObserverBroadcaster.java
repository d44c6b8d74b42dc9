/*
 * Runnable that passes its stored object to onMessage of each ExamListView currently selected in
 * the main frame.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ObserverBroadcaster implements Runnable {

    private final Object ref;

    ObserverBroadcaster(final Object ref) {
        this.ref = ref;
    }

    @Override
    public final void run() {
        for (final ExamListView sink : AppUtil.mainFrame.getSelectedItems()) {
            sink.onMessage(this.ref);
        }
    }
}
