package com.jalbetor.apps.smartexaminer.manager;

/**
 * Closes the startup dialog and the starter frame once the main frame is showing.
 */
final class DisposeStartupTask implements Runnable {
    DisposeStartupTask(final ManagerFrame managerFrame) {
    }

    @Override
    public final void run() {
        AppContext.startupDialog.dispose();
        Starter.mainFrame.dispose();
    }
}
