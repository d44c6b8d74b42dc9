/*
 * Mouse listener on the connection log table. After any mouse release that leaves no row selected,
 * it disables the Delete Selected button; it never enables it again.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseListener extends MouseAdapter
{
    private ConnectionLogsDialog dialog;
    
    TableMouseListener(final ConnectionLogsDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void mouseReleased(final MouseEvent e) {
        if (this.dialog.logTable.getSelectedRowCount() == 0) {
            this.dialog.disableDeleteSelected();
        }
    }
}
