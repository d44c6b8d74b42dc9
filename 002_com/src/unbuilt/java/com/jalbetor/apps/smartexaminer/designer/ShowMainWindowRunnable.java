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
        // AppState.parentWindow must already be set; LookAndFeelRunnable assigns it.
        AppState.parentWindow.setVisible(true);
        AppState.parentWindow.requestFocus();
        AppState.parentWindow.requestFocusInWindow();
    }
}
