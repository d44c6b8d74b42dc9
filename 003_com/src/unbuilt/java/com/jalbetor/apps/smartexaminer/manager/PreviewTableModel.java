/*
 * Presents the import page's preview values as a table of one row with one column per value, and
 * as no rows at all when the list is empty.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

final class PreviewTableModel extends AbstractTableModel {
   private ImportFileCard importFileCard;

   private PreviewTableModel(ImportFileCard importFileCard) {
      this.importFileCard = importFileCard;
   }

   @Override
   public final int getRowCount() {
      return importFileCard.previewValues.size() > 0 ? 1 : 0;
   }

   @Override
   public final int getColumnCount() {
      return importFileCard.previewValues.size();
   }

   @Override
   public final Object getValueAt(int row, int column) {
      // The row index is not used because there is only one row; column n shows the nth preview
      // value.
      return importFileCard.previewValues.get(column);
   }

   PreviewTableModel(ImportFileCard importFileCard, byte marker) {
      this(importFileCard);
   }
}
