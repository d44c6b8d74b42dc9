/*
 * Choices for what clicking a notification does; toString gives the readable description shown in
 * the settings combo box.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum NotificationAction {
    REMOVE("Remove Clicked Notification"), REMOVE_VISIBLE("Remove All On-Screen Notifications"),
    REMOVE_ALL("Remove All (On-Screen + Currently Queued) Notifications"), DO_NOTHING("Do Nothing");
    
    private String description;
    
    NotificationAction(String description){
        this.description = description;
    }
    
    /**
     * This description is also the text saved and matched when settings load.
     */
    @Override
    public final String toString(){
        return description;
    }
}
