package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows are read directly from ExamineeCache by index. The selection is a list of Examinee objects,
 * matched by examineeCode through equals.
 */
public final class ExamineeTableModel2 extends AbstractTableModel
{
	private String[] columnNames={"", "Examinee Code", "First Name", "Last Name", "Gender"};
	private boolean  checkboxOnly;
	private ArrayList selectedExaminees = new ArrayList();

	/**
	 * Creates a new ExamineeTableModel to manage data in a JTable containing
	 * {@link Examinee} information.
	 *
	 * @param checkboxOnly  Whether only the check-box column is editable and several
	 * 		                examinees may be checked; otherwise one selection is kept
	 */
	public ExamineeTableModel2(boolean checkboxOnly)
	{
		super();

		this.checkboxOnly = checkboxOnly;
		// No listeners are attached yet, so this has no visible effect.
		fireTableDataChanged();
	}

	/**
	 * Returns the number of rows in table
	 * @return The number of rows
	 */
	public final int getRowCount()
	{
		return ExamineeCache.getInstance().getCount();
	}

	/**
	 * Returns the number of columns in the table
	 * @return The number of columns
	 */
	public final int getColumnCount()
	{
		return columnNames.length;
	}

	/**
	 * Gets the value of a cell
	 * @param rowIndex The row index of the examinee in the cache
	 * @param columnIndex The column index for which the value needs to be found
	 * @return The value in a cell in the Examinee Table
	 */
	public final Object getValueAt(int rowIndex, int columnIndex)
	{
		// displays information about the examinee in each cell
		try
		{
			Examinee e = ExamineeCache.getInstance().getExaminee((rowIndex));

			switch(columnIndex)
			{
				case 0:
					// contains() uses Examinee.equals, so any examinee with the same code counts
					// as checked.
					return selectedExaminees.contains(e);

				case 1:
					return e.getExamineeCode();

				case 2:
					return e.getFirstName();

				case 3:
					return e.getLastName();

				case 4:
					return e.getGenderLabel();

				case 999:
					return e;
			}
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}

		// false for first column (for checkboxes)
		if(columnIndex == 0)
		{
			return false;
		}

		// all other columns we return blank for now
		return "";
	}

	public final String getColumnName(int column)
	{
		return columnNames[column];
	}

	/**
	 * Checks if a cell is editable
	 * @param rowIndex	The row to check for
	 * @param vColIndex	The column to check for
	 * @return			Boolean which indicates if a cell is editable and whether it will select the checkbox for that cell
	 */
	public final boolean isCellEditable(int rowIndex, int vColIndex)
	{
		// check if its checkboxOnly
		if(checkboxOnly == true)
		{
			// if it is, we only check the first column
			if(vColIndex == 0)
			{
				return true;
			}

			else
			{
				return false;
			}
		}

		else
		{
			// In single-selection mode, asking about any cell selects that row's examinee.
			setValueAt(true, rowIndex, vColIndex);

			// return true if the position is on the first column only
			if(vColIndex == 0)
			{
				return true;
			}

			else
			{
				return false;
			}
		}
	}

	/**
	 * Gets the class of a column to check if its editable (if data
	 * of boolean class, we can edit and set it in the table while only returning a specific column)
	 * @param col	The column to check for
	 * @return		The class of the column set as a Class object
	 */
	public final Class getColumnClass(int col)
	{
		Class c = super.getColumnClass(col);

		if(col == 0)
		{
			// Boolean makes JTable treat column 0 as a checkbox column.
			c = Boolean.class;
		}

		return c;
	}

	/**
	 * Sets the value of a cell
	 * @param aValue	The value to set
	 * @param row		The row to set the value in
	 * @param column	The column to set the value in
	 */
	public final void setValueAt(Object aValue, int row, int column)
	{
		if(aValue instanceof Boolean)
		{
			// In single-selection mode, the selection is emptied first, so at most one examinee is
			// kept. Unchecking leaves none.
			if(checkboxOnly == false)
			{
				selectedExaminees.clear();
			}

			boolean checkCondition = (Boolean)aValue;
			Examinee e = (Examinee)getValueAt(row, 999);

			if(checkCondition == true)
			{
				// Prevents the same examinee from being added twice.
				if(selectedExaminees.contains(e) == false)
					selectedExaminees.add(e);
			}

			else
			{
				selectedExaminees.remove(e);
			}

			fireTableCellUpdated(row, column);
		}
	}

	/**
	 * Gets the number of items selected in the table
	 * @return The number of rows selected in the table (used for displaying user
	 * 		   the number of selected objects)
	 */
	public final int getSelectedCount()
	{
		return selectedExaminees.size();
	}

	public final List getSelectedExaminees()
	{
		// This is the live list: later checks in the model change it, and changes by the caller
		// change the model.
		return selectedExaminees;
	}
}
