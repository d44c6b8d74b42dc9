/*
 * A one-method interface; implementers begin their work in startTask.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface Task {
    public void startTask();
}
