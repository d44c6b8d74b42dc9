package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;

// Referenced classes of package com.jalbetor.apps.smartexaminer.manager:
//            TextAreaCellRenderer, ConnectionLogsDialog

final class RowHeightRenderer extends TextAreaCellRenderer
{

    RowHeightRenderer(ConnectionLogsDialog connectionlogwindow, int i)
    {
        owner = connectionlogwindow;
        minHeight = i;
    }

    /**
     * Grows the row to fit the wrapped text plus intercell spacing, never below minHeight.
     */
    public final Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        JTextArea jtextarea = (JTextArea)super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
        int k = owner.textAreaHeight(jtextarea);
        k += jtable.getIntercellSpacing().height;
        k = Math.max(minHeight, k);
        // Setting the height only when it differs avoids a relayout and repaint on every render
        // pass.
        if (jtable.getRowHeight(i) != k)
            jtable.setRowHeight(i, k);
        return jtextarea;
    }

    private int minHeight;
    private ConnectionLogsDialog owner;
}
