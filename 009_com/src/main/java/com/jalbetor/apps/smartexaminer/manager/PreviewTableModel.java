package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

/**
 * a single-row model over the preview values of the import step.
 */
final class PreviewTableModel
extends AbstractTableModel {
    
    private java.util.List previewValues;
    
    
    /** One row: the values of the file's first (or second) line, as the import step read them. */
    PreviewTableModel(java.util.List previewValues) {
        
        super();
        
        this.previewValues = previewValues;
        
    }
    
    
    @Override
    public final int getRowCount() {

        // The model has one row when anything was previewed and none otherwise. The column count
        // follows the value count, so getValueAt only needs the column index.
        return previewValues.size() > 0 ? 1 : 0;

    }

    
    @Override
    public final int getColumnCount() {

        return previewValues.size();

    }

    
    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {

        return previewValues.get(columnIndex);

    }
    
    
}
