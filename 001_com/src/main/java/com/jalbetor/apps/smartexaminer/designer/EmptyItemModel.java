/*
 * A settings model with no rows: it reports zero rows, returns null for every cell, ignores
 * writes, and only records the section it is given.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class EmptyItemModel extends QuestionSettingsModel
{
    public EmptyItemModel(SelectAndPlaceQuestion owner)
    {
        super(owner);
    }

    public final int getRowCount()
    {
        return 0;
    }

    public final Object getValueAt(int r, int c)
    {
        return null;
    }

    public final void setValueAt(int r, Object v)
    {
    }

    public final void setSection(Section owner)
    {
        this.section = owner;
    }
}
