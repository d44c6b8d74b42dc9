/*
 * Swing table model over a live result set of students joined with their class and arm. Rows are
 * read by moving the cursor on demand. Column 0 shows whether the row's ExamineeRecord2 is in a
 * selection set. In editable mode setValueAt keeps at most one row selected; read-only mode allows
 * many. Call runQuery to reload and closeResources to release the query.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public final class StudentTableModel extends AbstractTableModel {

	private String[] columnNames = { "", "Student Code", "First Name",
			"Middle Name", "Last Name", "Gender", "Class" };
	private ResultSet resultSet;
	private DatabaseQuery dbQuery;
	/**
	 * Holds ExamineeRecord2 objects, not row indices, and records are rebuilt on each read.
	 * Membership therefore depends on that class's equals and hashCode.
	 */
	private Set selectedRows = new HashSet();
	private boolean readOnly;

	public StudentTableModel(boolean readOnly) {
		this.readOnly = readOnly;
		runQuery("");
	}

	public final void runQuery(String conditionString) {
		closeResources();
		// conditionString is appended as-is after the joins. The empty string loads every student.
		dbQuery = new DatabaseQuery("SELECT students.*, classes.name AS class_name, arms.arm AS arm_name FROM students INNER JOIN classes ON students.fkclass = classes.id INNER JOIN arms ON students.fkarm = arms.id "
				+ conditionString, "smartskool", IpAndPortsPanel.integrationServerIp);

		try {
			resultSet = dbQuery.getStatement().executeQuery();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fireTableDataChanged();
	}

	@Override
	public final int getRowCount() {
		if (resultSet == null) {
			return 0;
		}
		try {
			// Counting by jumping to the last row needs a scrollable result set. Any failure
			// reports 0 rows.
			resultSet.last();
			return resultSet.getRow();
		} catch (Exception e) {
		}

		return 0;
	}

	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public final Object getValueAt(int row, int column) {
		try {
			// JDBC rows are 1-based, so table row 0 is cursor row 1.
			resultSet.absolute(row + 1);
			ExamineeRecord2 record = new ExamineeRecord2(
					resultSet.getString("student_code"),
					resultSet.getString("firstname"),
					resultSet.getString("middlename"),
					resultSet.getString("lastname"),
					resultSet.getInt("gender"), resultSet
							.getString("class_name"), resultSet
							.getString("arm_name"), resultSet
							.getString("email"), resultSet.getString("phone"),
					resultSet.getString("passcode"), resultSet
							.getInt("day_of_birth"), resultSet
							.getInt("month_of_birth"), resultSet
							.getInt("year_of_birth"));
			switch (column) {
			case 0:
				return selectedRows.contains(record);
			// Column 999 is an internal key that returns the whole record for setValueAt.
			case 999:
				return record;
			case 1:
				return record.getStudentCode();
			case 2:
				return record.getFirstName();
			case 3:
				return record.getMiddleName();
			case 4:
				return record.getLastName();
			case 5:
				if (record.getGender() == 1) {
					return "Male";
				}
				if (record.getGender() == 0) {
					return "Female";
				}
				return "Non-Binary/Unknown/Others";
			case 6:
				return record.getClassName() + " " + record.getArmName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on an exception or a column with no case. Column 0 then shows unticked and the
		// other columns show empty text.
		if (column == 0) {
			return Boolean.FALSE;
		}
		return "";
	}

	@Override
	public final String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		if (readOnly) {
			if (columnIndex == 0) {
				return true;
			}
			return false;
		}
		// In editable mode, asking about any cell other than column 0 selects that row alone,
		// because setValueAt clears the set first.
		if (columnIndex != 0) {
			setValueAt(Boolean.TRUE, rowIndex, columnIndex);
		}
		if (columnIndex == 0) {
			return true;
		}
		return false;
	}

	@Override
	public final Class getColumnClass(int columnIndex) {
		Class returnValue = super.getColumnClass(columnIndex);
		if (columnIndex == 0) {
			// Boolean makes JTable use its checkbox renderer and editor for column 0.
			returnValue = Boolean.class;
		}
		return returnValue;
	}

	@Override
	public final void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (value instanceof Boolean) {
			if (!readOnly) {
				// Clearing first means a tick replaces any earlier selection instead of adding to
				// it.
				selectedRows.clear();
			}
			Boolean doSelect = (Boolean) value;
			ExamineeRecord2 erValue = (ExamineeRecord2) getValueAt(rowIndex, 999);
			if (doSelect) {
				selectedRows.add(erValue);
			} else {
				selectedRows.remove(erValue);
			}
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	public final int getSelectedCount() {
		return selectedRows.size();
	}

	public final Set getSelectedRows() {
		// Returns the live set, so callers see later changes.
		return selectedRows;
	}

	public final void clearSelection() {
		selectedRows.clear();
		fireTableDataChanged();
	}

	public final void closeResources() {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
			}
		}
		if (dbQuery != null) {
			dbQuery.close();
		}
	}
}
