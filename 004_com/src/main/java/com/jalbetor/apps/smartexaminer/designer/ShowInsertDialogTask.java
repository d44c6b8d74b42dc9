/*
 * Shows the shared template dialog centred when run on the event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ShowInsertDialogTask implements Runnable {
    public final void run() {
        AppState.partitionDialog.showCentered();
    }
}
