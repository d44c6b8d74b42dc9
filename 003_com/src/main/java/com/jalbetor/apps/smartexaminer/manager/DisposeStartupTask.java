/*
 * Runnable that disposes AppUtil.splash and Starter.mainFrame, closing the startup windows.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class DisposeStartupTask implements Runnable {
    DisposeStartupTask(final MainFrame managerFrame) {
    }

    @Override
    public final void run() {
        AppUtil.splash.dispose();
        Starter.mainFrame.dispose();
    }
}
