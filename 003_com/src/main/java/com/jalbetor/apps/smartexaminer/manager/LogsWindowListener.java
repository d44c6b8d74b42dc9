/*
 * Window listener for the connection logs dialog. Once the dialog is closed, it releases the table
 * model's open results, skipping a model that was never created.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LogsWindowListener extends WindowAdapter
{
    private ConnectionLogsDialog dialog;
    
    LogsWindowListener(final ConnectionLogsDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void windowClosed(final WindowEvent e) {
        if (this.dialog.logModel != null) {
            this.dialog.logModel.closeResults();
        }
    }
}
