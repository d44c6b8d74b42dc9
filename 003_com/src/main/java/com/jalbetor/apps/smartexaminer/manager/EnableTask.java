/*
 * Runnable that sets the shared AppUtil.appReady flag to true.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class EnableTask implements Runnable {
    EnableTask(final MainFrame managerFrame) {
    }

    @Override
    public final void run() {
        AppUtil.appReady = true;
    }
}
