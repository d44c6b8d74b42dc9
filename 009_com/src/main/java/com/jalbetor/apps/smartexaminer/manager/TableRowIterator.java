/*
 * Walks a table model's rows for ExamCardPdfBuilder. Each row is returned as the Examinee that
 * getValueAt gives for that row at a fixed column index. The row count is read on the first
 * hasNext call and kept, so rows added later are not visited.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

final class TableRowIterator implements Iterator {

	private int row, rowCount;
	private AbstractTableModel model;
	private ExamCardPdfBuilder owner;
	
	TableRowIterator(ExamCardPdfBuilder owner, AbstractTableModel model) {
		this.owner = owner;
		this.model = model;
		row = 0;
		// -1 marks the row count as not yet read.
		rowCount = -1;
	}
	
	@Override
	public final boolean hasNext() {
		if(rowCount == -1) rowCount = model.getRowCount();
		if(row < rowCount) return true;
		return false;
	}

	@Override
	public final Object next() {
		return (Examinee)model.getValueAt(row++, 999);
	}
	
}
