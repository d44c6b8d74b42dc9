/*
 * Text-area cell renderer that grows each table row to fit its text. While rendering a cell, it
 * has the owning dialog measure the text area, adds the table's vertical intercell spacing and
 * keeps at least the minimum height passed to the constructor.
 */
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

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        JTextArea textArea = (JTextArea)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        int height = owner.textAreaHeight(textArea);
        height += table.getIntercellSpacing().height;
        height = Math.max(minHeight, height);
        // The height is set only when it differs, because setRowHeight makes the table lay out and
        // repaint again, which would render this cell once more.
        if (table.getRowHeight(row) != height)
            table.setRowHeight(row, height);
        return textArea;
    }

    private int minHeight;
    private ConnectionLogsDialog owner;
}
