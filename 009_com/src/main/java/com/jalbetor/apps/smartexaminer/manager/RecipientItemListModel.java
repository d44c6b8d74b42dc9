/*
 * Mirrors examProvider's field array instead of storing elements. The size is the array's length,
 * and every read wraps the field at that index in a new RecipientItem.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.DefaultListModel;

final class RecipientItemListModel extends DefaultListModel {
    RecipientItemListModel(EmailService manager) {
        this.manager = manager;
    }

    /**
     * Because each call builds a new object, two reads of one index never return the same
     * instance. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private RecipientItem getItem(int index) {
        ImportField field = this.manager.examProvider.getFields()[index];
        return new RecipientItem(this, field.getColumnName(), field.getDisplayName(), field.isRequired(), field.getFormat(), field.getType());
    }

    @Override
    public final int getSize() {
        return this.manager.examProvider.getFields().length;
    }

    @Override
    public final Object get(int index) {
        return this.getItem(index);
    }

    @Override
    public final Object elementAt(int index) {
        return this.getItem(index);
    }

    @Override
    public final Object getElementAt(int index) {
        return this.getItem(index);
    }

    private EmailService manager;
}
