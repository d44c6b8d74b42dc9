package com.jalbetor.apps.smartexaminer.manager;

/**
 * Delivers an event, with its kind and payload, to every refreshable of the main frame, in list
 * order.
 */
final class BroadcastEventTask implements Runnable {

    private final int eventType;
    private final EventKind eventKind;
    private final Object eventData;

    BroadcastEventTask(int type, EventKind eventKind, Object eventData) {
        this.eventType = type;
        this.eventKind = eventKind;
        this.eventData = eventData;
    }

    @Override
    public final void run() {
        for (AppEventListener listener : AppUtil.mainFrame.getSelectedItems()) {
            listener.onEvent(eventType, eventKind, eventData);
        }
    }

}
