/*
 * After a mouse button is released, disables the owner's delete-selected action if its log table
 * has no selected rows, so clearing the selection also leaves nothing to delete.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Referenced classes of package com.jalbetor.apps.smartexaminer.manager:
//            ConnectionLogsDialog

final class EmptySelectionListener extends MouseAdapter
{

    EmptySelectionListener(ConnectionLogsDialog connectionlogwindow)
    {
        owner = connectionlogwindow;
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
        if (owner.logTable.getSelectedRowCount() == 0)
            owner.disableDeleteSelected();
    }

    private ConnectionLogsDialog owner;
}
