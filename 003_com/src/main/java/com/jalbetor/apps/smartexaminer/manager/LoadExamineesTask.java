/*
 * Runnable that calls initList on the ExamineePanel singleton, queued by TabChangeListener.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class LoadExamineesTask implements Runnable {
    LoadExamineesTask(final TabChangeListener tabChangeListener) {
    }

    @Override
    public final void run() {
        ExamineePanel.getInstance().initList();
    }
}
