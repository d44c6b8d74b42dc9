package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

/**
 * Creates a starter and runs the startup initialization.
 *
 */
final class InitRunnable implements Runnable {

    /**
     * Creates a new Starter, then calls a whole bunch of other initialization steps.
     */
    @Override
    public final void run() {
        Starter starter = new Starter();
        starter.greetUser();

        // These steps run on the calling thread, before any Swing setup.
        Starter.locateDatabase();
        Starter.loadDatabaseSettings();
        Starter.locateImageFolder();
        Starter.loadStyleSheet();
        // The look and feel setup and the main frame creation are queued on the event dispatch
        // thread.
        SwingUtilities.invokeLater(new LookAndFeelRunnable(starter));
    }
}
