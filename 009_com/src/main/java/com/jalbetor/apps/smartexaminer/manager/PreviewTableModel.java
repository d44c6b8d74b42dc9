package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.table.AbstractTableModel;

/**
 * a single-row model over the preview values of the import step.
 */
final class PreviewTableModel
extends AbstractTableModel {
    
    private ImportFileStep owner;
    
    
    PreviewTableModel(ImportFileStep owner) {
        
        super();
        
        this.owner = owner;
        
    }
    
    
    @Override
    public final int getRowCount() {

        // The model has one row when anything was previewed and none otherwise. The column count
        // follows the value count, so getValueAt only needs the column index.
        return owner.previewValues.size() > 0 ? 1 : 0;

    }

    
    @Override
    public final int getColumnCount() {

        return owner.previewValues.size();

    }

    
    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {

        return owner.previewValues.get(columnIndex);

    }
    
    
}
