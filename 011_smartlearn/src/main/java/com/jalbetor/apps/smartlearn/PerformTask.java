package com.jalbetor.apps.smartlearn;

/**
 * Single-method callback; implementations put their work in startTask.
 */
public interface PerformTask {

    /**
     * Starts the task.
     */
    public void startTask();
}
