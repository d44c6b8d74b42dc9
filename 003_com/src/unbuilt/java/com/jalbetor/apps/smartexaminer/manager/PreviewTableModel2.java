/*
 * Shows the card's preview list as a single row: each list element becomes a column, and there are
 * no rows when the list is empty. rowIndex is ignored when reading cells.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

final class PreviewTableModel2 extends AbstractTableModel {
	private FileSelectionPanel card;
	
	PreviewTableModel2(FileSelectionPanel card) {
		super();
		this.card = card;
	}
	
	@Override
	public final int getRowCount() {
		if(card.previewRows.size() > 0)
			return 1;
		else
			return 0;
	}

	@Override
	public final int getColumnCount() {
		return(card.previewRows.size());
	}
	
	@Override
	public final Object getValueAt( final int rowIndex, final int columnIndex ) {
		return card.previewRows.get( columnIndex );
	}
}
