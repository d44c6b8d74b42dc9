package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * renders preview cells and widens a column to fit its text.
 */
final class PreviewCellRenderer
extends AlignedCellRenderer {
    
    private ImportFileStep owner;
    
    
    /**
     * @param owner
     */
    PreviewCellRenderer(ImportFileStep owner) {
        
        super();
        
        this.owner = owner;
        
    }

    private ImportFileCard card;

    PreviewCellRenderer(ImportFileCard card) {
        super();
        this.card = card;
    }
    
    
    @Override
    public final Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        JLabel label = (JLabel)super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column);
        
        // Colours are copied from a plain label, so cells look the same whether or not the table
        // reports them as selected.
        JLabel plain = owner != null ? owner.separatorLabel : card.separatorLabel;
        label.setForeground(plain.getForeground());
        label.setBackground(plain.getBackground());
        
        FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
        
        // A column only grows here: it is widened when the rendered text plus 10 pixels measures
        // wider than its current width.
        if(table.getColumnModel().getColumn(column).getWidth() <
           fontMetrics.stringWidth(label.getText()) + 10) {
            
            table.getColumnModel().getColumn(column).setPreferredWidth(
                fontMetrics.stringWidth(label.getText()) + 10);
            
        }
        
        return label;
        
    }
    
    
}
