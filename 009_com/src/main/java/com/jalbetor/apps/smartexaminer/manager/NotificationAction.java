/*
 * The four choices for what clicking a notification does. toString returns the label, which apply
 * stores and loadSettings matches back, so a changed label no longer matches rows saved under the
 * old one.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum NotificationAction {
    REMOVE("Remove Clicked Notification"),
    REMOVE_VISIBLE("Remove All On-Screen Notifications"),
    REMOVE_ALL("Remove All (On-Screen + Currently Queued) Notifications"),
    DO_NOTHING("Do Nothing");

    private String label;

    private NotificationAction(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
