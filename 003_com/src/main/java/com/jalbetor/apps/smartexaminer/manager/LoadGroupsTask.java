/*
 * Runnable that calls initialize on the GroupPanel singleton, queued by TabChangeListener while
 * that panel is not loaded.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class LoadGroupsTask implements Runnable {
    LoadGroupsTask(final TabChangeListener tabChangeListener) {
    }

    @Override
    public final void run() {
        GroupPanel.getInstance().initialize();
    }
}
