package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.table.AbstractTableModel;

/**
* <p><code>PaperSettingsTableModel</code> manages the underlying model of the
* {@link javax.swing.JTable} that shows the different settings of a
* {@link com.jalbetor.apps.smartexaminer.designer.Paper} as property names
* and their values.</p>
*/
public final class PaperSettingsTableModel extends AbstractTableModel
{
    /**
    * {@link com.jalbetor.apps.smartexaminer.designer.PaperSettings} to be
    * rendered in this <code>PaperSettingsTableModel</code>.
    */
    private PaperSettings settings;
    /**
    * Names of the columns of this <code>PaperSettingsTableModel</code>.
    */
    private String[] columnNames = {"Property", "Value"};

    /**
    * Constructs a new <code>PaperSettingsTableModel</code> with the given settings.
    *
    * @param settings settings to be rendered by this model
     */
    public PaperSettingsTableModel(PaperSettings settings)
    {
        // The table shows the given settings from the start.
        setSettings(settings);
    }

    /**
    * Sets the {@link com.jalbetor.apps.smartexaminer.designer.PaperSettings}
    * used by this <code>PaperSettingsTableModel</code>.
     *
     * @param settings {@link com.jalbetor.apps.smartexaminer.designer.PaperSettings}
    * to be manipulated by this <code>PaperSettingsTableModel</code>
     */
    public final void setSettings(PaperSettings settings)
    {
        this.settings = settings;
        // Fired after the assignment so the table queries the new row count.
        fireTableDataChanged();
    }
    
    public final int getColumnCount()
    {
        return 2;
    }

    public final String getColumnName(int col)
    {
        return columnNames[col];
    }

    public final int getRowCount()
    {
        // With no settings the table is empty, so getValueAt is not asked for any cell.
        if(settings != null) return settings.getPropertyCount();
        else return 0;
    }

    /**
     * Only the value column is editable; setValueAt then ignores the column index.
     */
    public final boolean isCellEditable(int row, int col)
    {
        // Property column is not customizable...always false...
        if(col == 0) return false;
        else return true;
    }

    /**
    * Gets the property in the specified row and property field column.
    *
    * @param row row of the cell
    * @param col property field column of the cell
    * @return {@link java.lang.Object} containing the property
    */
    public final Object getValueAt(int row, int col)
    {
        // Rows follow the label order in PaperSettings.
        return settings.getProperty(row, col);
    }

    /**
     * Invalid values are dropped inside setProperty, so the cell simply shows the old value again.
     */
    public final void setValueAt(Object value, int row, int col)
    {
        // Set the property using implicit rules using setProperty...
        settings.setProperty(row, value);
    }
}
