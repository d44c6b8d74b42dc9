/*
 * Swing table model that shows an ExamSettings as two columns, Property and Value, and hands row
 * count, reads and writes to it; only the Value column is editable.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

public final class ExamSettingsTableModel extends AbstractTableModel
{

    private ExamSettings settings;
    private String[] columnNames;

    {
    	columnNames = new String[]{"Property", "Value"};
    }

    public ExamSettingsTableModel(ExamSettings settings)
    {
        super();
        // Swapping in new settings fires a data-changed event, so a JTable attached to this model
        // redraws all rows.
        this.setSettings(settings);
    }

    public final void setSettings(ExamSettings settings)
    {
        this.settings = settings;
        this.fireTableDataChanged();
    }

    public final int getColumnCount()
    {
        return 2;
    }

    public final String getColumnName(int i)
    {
        return columnNames[i];
    }

    public final int getRowCount()
    {
        // With no settings the table has zero rows.
        if (this.settings != null)
        {
            return this.settings.getRowCount();
        }
        return 0;
    }

    @Override
    public final boolean isCellEditable(int row, int col)
    {
        if (col == 0)
        {
            return false;
        }
        return true;
    }

    public final Object getValueAt(int row, int col)
    {
        return this.settings.getValueAt(row, col);
    }

    public final void setValueAt(Object value, int row, int col)
    {
        // The column is ignored because only column 1 is editable, and ExamSettings picks the
        // field by row alone.
        this.settings.setValueAt(row, value);
    }
    
}
