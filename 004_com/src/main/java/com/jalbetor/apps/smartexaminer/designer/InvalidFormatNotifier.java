/*
 * Runnable that shows an error box over the main frame saying the chosen file's structure does not
 * match its extension, so it can be queued on the event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class InvalidFormatNotifier implements Runnable {

    private ProjectLoader document;

    InvalidFormatNotifier(ProjectLoader document) {
        this.document = document;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppState.frame, "The Selected File's Structure does not match the File's extension.",
                "Invalid Format", JOptionPane.ERROR_MESSAGE);
    }

}
