/*
 * Table model for the picker. Rows come by index from the ExamineeCache singleton, and column 0
 * shows whether that examinee is in the selection list. setValueAt with a Boolean adds or removes
 * the row's examinee. In select-only mode any number can be checked; otherwise each Boolean set
 * first clears the list, so at most one stays selected.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public final class ExamineeTableModel2 extends AbstractTableModel {

	/**
	 * Column 0 has an empty heading; CheckBoxHeaderRenderer shows an icon there instead.
	 */
	private String[] columnNames = {"", "Examinee Code", "First Name", "Last Name", "Gender"};
	
	private boolean selectOnlyMode;
	
	//ArrayList of selected Examinees
	private ArrayList selectedExaminees = new ArrayList();
	
	public ExamineeTableModel2(boolean selectOnlyMode) {
		this.selectOnlyMode = selectOnlyMode;
		this.fireTableDataChanged();
	}
	
	@Override
	public final int getRowCount() {
		// The row count is read from the cache on every call rather than stored here.
		return ExamineeCache.getInstance().getCount();
	}

	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public final Object getValueAt(int row, int column) {
		
		try {
			
			Examinee examinee = ExamineeCache.getInstance().getExaminee(row);
	
			switch (column) {
			case 0:
				// Membership uses Examinee.equals, which compares examinee codes.
				return selectedExaminees.contains(examinee);
			case 1:
				return examinee.getExamineeCode();
			case 2:
				return examinee.getFirstName();
			case 3:
				return examinee.getLastName();
			case 4:
				return examinee.isMale();
			// Column 999 is a hidden key that returns the Examinee itself; setValueAt uses it to
			// find the row's record.
			case 999:
				return examinee;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// After an exception, column 0 falls back to false so the Boolean casts elsewhere still
		// succeed; other columns get an empty string.
		if (column == 0)
			return false;
		
		return "";
		
	}
	
	@Override
	public final String getColumnName(int column) {
		return columnNames[column];
	}
	
	@Override
	public final boolean isCellEditable(int row, int col){
		if (selectOnlyMode) {
			return col == 0;
		} else {
			setValueAt(true, row, col);
			return col == 0;
		}
	}
	
	@Override
	public final Class getColumnClass(int columnIndex){
        // Column 0 is reported as Boolean so JTable treats it as a check box column; the others
        // keep AbstractTableModel's Object.
        Class clazz = super.getColumnClass(columnIndex);        

        if(columnIndex == 0){
            clazz = Boolean.class;
        }
        return clazz;
    }
	
	@Override
	public final void setValueAt(Object value, int row, int col){
		if(value instanceof Boolean){
			if (!selectOnlyMode)	//single selection mode, only allow one
				selectedExaminees.clear();
			Boolean checked = (Boolean)value;
			Examinee examineeRow = (Examinee)getValueAt(row, 999);
			if(checked){
				// The contains check keeps duplicates out, so getSelectedCount equals the number
				// of distinct codes checked.
				if(!selectedExaminees.contains(examineeRow))
					selectedExaminees.add(examineeRow);
			} else {
				selectedExaminees.remove(examineeRow);
			}
			fireTableCellUpdated(row, col);
		}
	}
	
	public final int getSelectedCount(){
		return selectedExaminees.size();
	}
	
	public final List getSelectedExaminees(){
		// Returns the list itself, not a copy, so later changes made by this model show up in it.
		return selectedExaminees;
	}
	
}
