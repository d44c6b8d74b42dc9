/*
 * Renders preview cells in the foreground and background colours of the import page's separator
 * label, and widens each column to fit its text.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;

final class PreviewCellRenderer extends AlignedCellRenderer {
   private ImportFileCard importFileCard;

   PreviewCellRenderer(ImportFileCard importFileCard) {
      this.importFileCard = importFileCard;
   }

   @Override
   public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel label;
      (label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)).setForeground(importFileCard.separatorLabel.getForeground());
      label.setBackground(importFileCard.separatorLabel.getBackground());
      FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
      // Columns only grow, with 10 pixels of padding. Text 72 pixels wide sets a column narrower
      // than 82 to a preferred width of 82, and a wider column is left alone.
      if (table.getColumnModel().getColumn(column).getWidth() < fontMetrics.stringWidth(label.getText()) + 10) {
         table.getColumnModel().getColumn(column).setPreferredWidth(fontMetrics.stringWidth(label.getText()) + 10);
      }

      return label;
   }
}
