package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

/* This class is the table model responsible for the 
 * preview columns of an imported document.
 */
final class PreviewTableModel2 extends AbstractTableModel {
	private ExamineeImportFileCard wizard;
	
	PreviewTableModel2(ExamineeImportFileCard wizLink) {
		wizard = wizLink;
	}
	
	/**
	 * The preview is a single row holding every preview column, or no row when there are none.
	 */
	public final int getRowCount() {
		if (wizard.previewColumns.size() > 0) {
			return(1);
		} else {
			return(0);
		}
	}
	
	public final int getColumnCount() {
		return(wizard.previewColumns.size());
	}
	
	/**
	 * The row index is ignored because there is only one row.
	 */
	public final Object getValueAt(int row, int col) {
		return(wizard.previewColumns.get(col));
	}
}
