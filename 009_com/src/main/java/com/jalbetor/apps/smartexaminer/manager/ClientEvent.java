/*
 * Client events, each tied to a fixed code from 1 to 5. fromCode maps a code back to its constant,
 * and toString gives a display name with spaces.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum ClientEvent {
    CONNECTION(1),
    DISCONNECTION(2),
    EXAM_ENDED(3),
    MULTIPLE_CONNECTION(4),
    NO_APPROVAL(5);

    private int code;

    private ClientEvent(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Scans values() in order. A code with no constant, such as 0 or 6, returns null, so callers
     * must check.
     */
    public static ClientEvent fromCode(int code) {
        ClientEvent[] eventArray = ClientEvent.values();
        int length = eventArray.length;
        int index = 0;
        while (index < length) {
            ClientEvent clientEvent = eventArray[index];
            if (clientEvent.code == code) return clientEvent;
            ++index;
        }
        return null;
    }

    @Override
    public final String toString() {
        // MULTIPLE_CONNECTION shows as "MULTIPLE CONNECTION".
        return super.toString().replace("_", " ");
    }
}
