package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;

final class ColumnFitRenderer extends AlignedCellRenderer {
    private ExamineeFileImportPage page;

    ColumnFitRenderer(ExamineeFileImportPage in) {
        page = in;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         boolean hasFocus,
                                                         int row,
                                                         int column) {
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Cells take the colors of the page's separator label so they match it.
        label.setForeground(page.separatorLabel.getForeground());
        label.setBackground(page.separatorLabel.getBackground());

        // widen the column when the text does not fit
        FontMetrics metrics = label.getFontMetrics(label.getFont());
        // This only ever grows a column. Preferred width is raised when the current width is below
        // the measured text plus 10 pixels and is never reduced, and the check runs on every render.
        if(table.getColumnModel().getColumn(column).getWidth() < metrics.stringWidth(label.getText()) + 10) {
            table.getColumnModel().getColumn(column).setPreferredWidth(metrics.stringWidth(label.getText()) + 10);
        }

        return label;
    }
}
