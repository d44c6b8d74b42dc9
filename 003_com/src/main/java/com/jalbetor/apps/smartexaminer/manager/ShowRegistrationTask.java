package com.jalbetor.apps.smartexaminer.manager;

/**
 * Runs last at startup and opens the activation dialog only when the application is unregistered.
 */
final class ShowRegistrationTask implements Runnable {
    ShowRegistrationTask(final ManagerFrame managerFrame) {
    }

    @Override
    public final void run() {
        if (!AppContext.registered) {
            new ActivationDialog(AppContext.mainFrame);
        }
    }
}
