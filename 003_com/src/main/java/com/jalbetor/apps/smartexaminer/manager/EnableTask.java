package com.jalbetor.apps.smartexaminer.manager;

/**
 * Sets the ready flag only after the frame has been shown.
 */
final class EnableTask implements Runnable {
    EnableTask(final ManagerFrame managerFrame) {
    }

    @Override
    public final void run() {
        AppContext.ready = true;
    }
}
