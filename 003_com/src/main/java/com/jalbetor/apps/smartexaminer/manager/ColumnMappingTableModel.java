package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the column mapping grid. Column 0 shows the file's field names and is read-only;
 * column 1 holds the NamedOption chosen for that field.
 */
final class ColumnMappingTableModel extends AbstractTableModel {
    
    private FieldMappingCard wizard;

    ColumnMappingTableModel(FieldMappingCard card) {
        wizard = card;
    }

    @Override
    public final int getRowCount() {
        // No file fields yet gives an empty table rather than a NullPointerException.
        if (wizard.fileFields == null) {
            return 0;
        }
        return wizard.fileFields.length;
    }

    @Override
    public final int getColumnCount() {
        return wizard.columnHeaders.length;
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        if (column == 0) {
            return false;
        }
        return true;
    }

    @Override
    public final String getColumnName(int column) {
        return wizard.columnHeaders[column];
    }

    @Override
    public final Object getValueAt(int row, int column) {
        switch (column) {
            case 0: {
                return wizard.fileFields[row];
            }
            case 1: {
                return wizard.selectedMappings[row];
            }            
        }
        return "";
    }

    @Override
    public final void setValueAt(Object value, int row, int col) {
        // Mapping option 0 means "not mapped". Any number of rows may share it, so it skips the
        // duplicate check.
        wizard.selectedMappings[row] = (NamedOption) value;
        if (wizard.selectedMappings[row].equals(wizard.mappingFields.get(0))) {
            // No need to perform validation
            return;
        }
        // We need to validate that the selected value is not duplicated accross other rows
        boolean modified = false;
        // Each non-default mapping may appear on only one row. Any other row already holding it is
        // reset to option 0.
        for (int z = 0; z < wizard.selectedMappings.length; z++) {
            if (z == row) {
                continue;
            }
            if (wizard.selectedMappings[z].equals(wizard.selectedMappings[row])) {
                modified = true;
                wizard.selectedMappings[z] = (NamedOption) wizard.mappingFields.get(0);
            }
        }
        // Other rows may have changed, so the whole table is refreshed, not just the edited cell.
        if (modified) {
            wizard.tableModel.fireTableDataChanged();
        } 
    }
    
}
