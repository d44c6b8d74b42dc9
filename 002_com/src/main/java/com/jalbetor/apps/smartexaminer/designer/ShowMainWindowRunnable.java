package com.jalbetor.apps.smartexaminer.designer;

/**
 * Creates a runnable that sets the AppState.parentWindow to visible, requests focus, etc.
 *
 */
final class ShowMainWindowRunnable implements Runnable {

    /**
     * Constructor
     * @param handler ReshowMessageHandler that kicked this off.
     */
    ShowMainWindowRunnable(ReshowMessageHandler handler) {
        super();
    }

    /**
     * Sets visible, requests focus, etc.
     */
    @Override
    public final void run() {
        // AppState.frame must already be set; LookAndFeelTask assigns it.
        AppState.frame.setVisible(true);
        AppState.frame.requestFocus();
        AppState.frame.requestFocusInWindow();
    }
}
