/*
 * Presents the owner panel's previewValues as a single-row table with one column per value,
 * reading that list on every call rather than keeping its own copy.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel to hold values for preview operations
 */
final class ResultTableModel extends AbstractTableModel
{
	private ExamineeImportPanel owner;
	
	ResultTableModel(ExamineeImportPanel owner)
	{
		super();
		
		this.owner = owner;
	}
	
	@Override
	public final int getRowCount()
	{
		if(owner.previewValues.size() > 0)
		{
			return 1;
		}
		return 0;
	}
	
	@Override
	public final int getColumnCount()
	{
		return owner.previewValues.size();
	}
    
	@Override
	public final Object getValueAt(int rowIndex, int colIndex)
	{
		return owner.previewValues.get(colIndex);
	}
}
