package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

/**
 * Two-column table whose rows come from a QuestionSettingsModel that may be absent.
 */
public final class PropertyTableModel extends AbstractTableModel
{
	public PropertyTableModel(QuestionSettingsModel table) 
	{
		/* Start without a model */
		this.setModel(null);
	}
	
	/**
	 * @param model the model to set
	 */
	public final void setModel(QuestionSettingsModel model)
	{
		this.model = model;
		// Firing makes the table requery the row count, which is 0 while no model is set.
		this.fireTableDataChanged();
	}

	/* Assigned to the selected row */
	private int selectedRow;
	
  @Override
  public final int getColumnCount() 
	{
  	return 2;
  }

  @Override
  public final String getColumnName(int column) 
  {
  	return this.columnNames[column];
  }  
  
	@Override
  public final int getRowCount() 
	{
		int count = 0;
		if (this.model != null)
			count = this.model.getRowCount();
  	return count;
  }	

	@Override
	public final boolean isCellEditable(int row, int column)
	{
		// Records the row being asked about; column 0 is never editable.
		this.selectedRow = row;
		return column == 0 ? false : true;
	}
	
  @Override
  public final Object getValueAt(int row, int col) 
  {
		// Only called for existing rows, which require a model since the count is 0 without one.
		return this.model.getValueAt(row, col);
	}

	/**
	 * Passes the edited value to the settings model
	 */
	@Override
	public final void setValueAt(Object value, int row, int col)
	{
		// The column is dropped because only column 1 can be edited.
		this.model.setValueAt(row, value);
	}
	
	/** The column names */
	private String columnNames[] = { "Property", "Value" };	
	
	/** Represents the model that typically is the question settings model */
	private QuestionSettingsModel model;
}
