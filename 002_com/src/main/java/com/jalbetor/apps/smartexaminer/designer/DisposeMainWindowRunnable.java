package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that disposes the active document window.
 *
 */
final class DisposeMainWindowRunnable implements Runnable {

    /**
     * Constructor
     * @param frame
     */
    DisposeMainWindowRunnable(DesignerFrame frame) {
        super();
    }

    /**
     * Run method, disposes the active document window.
     */
    @Override
    public final void run() {
        // Disposes whatever AppState.splashWindow holds when this runs, not the frame given to
        // the constructor.
        AppState.splashWindow.dispose();
    }
}
