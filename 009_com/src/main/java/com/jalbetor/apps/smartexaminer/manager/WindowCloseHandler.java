/*
 * After the window closes, releases the picker result set and the sample query. A failure closing
 * the result set is swallowed, so the query is still closed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
    WindowCloseHandler(EmailService manager) {
        this.manager = manager;
    }

    @Override
    public final void windowClosed(WindowEvent event) {
        try {
            this.manager.pickerResultSet.close();
        } catch (Exception ignored) {
        }

        this.manager.sampleQuery.close();
    }

    private EmailService manager;
}
