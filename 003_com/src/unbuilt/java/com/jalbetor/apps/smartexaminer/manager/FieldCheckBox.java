/*
 * Shows one ColumnDefinition as a check box labelled with its display name that never takes focus;
 * getField hands that column back to the report builder.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JCheckBox;

public final class FieldCheckBox extends JCheckBox
{
    private ColumnDefinition field;
    
    public FieldCheckBox(ReportBuilderPanel owner, ColumnDefinition _field)
    {
        super(_field.getDisplayName());
        
        this.field = _field;
        
        this.setFocusable(false);
    }
    
    public final ColumnDefinition getField()
    {return this.field;}
}
