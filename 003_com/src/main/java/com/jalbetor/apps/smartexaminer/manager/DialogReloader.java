package com.jalbetor.apps.smartexaminer.manager;

/**
 * Calls display on the given dialog when run; nothing new is built.
 */
final class DialogReloader implements Runnable {
    private final FormDialog dialog;
    
    DialogReloader(final FormDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        this.dialog.display();
    }
}
