/*
 * Runnable that opens an ActivationDialog over AppUtil.mainFrame only when AppUtil.registered is
 * false; otherwise it does nothing.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ShowRegistrationTask implements Runnable {
    ShowRegistrationTask(final MainFrame managerFrame) {
    }

    @Override
    public final void run() {
        if (!AppUtil.registered) {
            new ActivationDialog(AppUtil.mainFrame);
        }
    }
}
