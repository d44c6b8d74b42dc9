package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Preview cell renderer. It copies separatorLabel's colours so cells match the panel, and widens a
 * column whose text doesn't fit.
 */
final class PreviewCellRenderer2 extends AlignedCellRenderer {
    
    private FileSelectionPanel owner;

    PreviewCellRenderer2(FileSelectionPanel file) {
        super();
        owner = file;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        label.setForeground(owner.separatorLabel.getForeground());
        label.setBackground(owner.separatorLabel.getBackground());
        FontMetrics metrics = label.getFontMetrics(label.getFont());
        // The text width plus 10 pixels of padding. Columns are only ever widened here, never
        // narrowed.
        if (table.getColumnModel().getColumn(column).getWidth() < metrics.stringWidth(label.getText()) + 10) {
            // Make the column wider depending on the size of the text inserted
            table.getColumnModel().getColumn(column).setPreferredWidth(metrics.stringWidth(label.getText()) + 10);
        }
        return label;
    }
    
}
