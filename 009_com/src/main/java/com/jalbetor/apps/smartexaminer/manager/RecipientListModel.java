/*
 * Backs a list directly with the manager's pickerResultSet instead of stored elements. The size
 * comes from moving the cursor to the last row, and each read moves the cursor to the requested
 * row and formats that examinee. The result set must be scrollable for absolute and last to work,
 * and every call moves its shared cursor.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.DefaultListModel;

final class RecipientListModel extends DefaultListModel {
    RecipientListModel(EmailService manager) {
        this.manager = manager;
    }

    private LabeledValue getRecipient(int index) {
        try {
            // List indexes start at 0 and rows at 1, so index 0 reads row 1.
            this.manager.pickerResultSet.absolute(index + 1);
            // A blank middle name is left out, and a gender other than 1 shows F. For example,
            // Ada, blank, Lovelace with gender 2 gives "Ada Lovelace (F)", valued by the row id.
            return new LabeledValue(this.manager.pickerResultSet.getString("firstname") + " " + (this.manager.pickerResultSet.getString("middlename").trim().isEmpty() ? "" : this.manager.pickerResultSet.getString("middlename") + " ") + this.manager.pickerResultSet.getString("lastname") + " (" + (this.manager.pickerResultSet.getInt("gender") == 1 ? "M" : "F") + ")", this.manager.pickerResultSet.getLong("id"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null middle name, yields an empty label with id -1.
            return new LabeledValue("", -1L);
        }
    }

    @Override
    public final int getSize() {
        try {
            this.manager.pickerResultSet.last();
            // After last(), getRow is the row count, and it is 0 for an empty result set.
            return this.manager.pickerResultSet.getRow();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public final Object get(int index) {
        return this.getRecipient(index);
    }

    @Override
    public final Object elementAt(int index) {
        return this.getRecipient(index);
    }

    @Override
    public final Object getElementAt(int index) {
        return this.getRecipient(index);
    }

    private EmailService manager;
}
