package com.jalbetor.apps.smartexaminer.manager;

/**
 * The Callback interface class is used as a handler for an action that
 * needs to be performed after an event.
 */
public interface Callback{

    /**
     * This method does the actual execution of the callback.
     */
    public void execute();
}
