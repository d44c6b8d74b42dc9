package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.DefaultListModel;

// List Model listing the Examinees of the editor's recipient results
final class ExamineeListModel2 extends DefaultListModel {

    /**
     * Reads entries straight from the editor's recipientResults rather than from the model's own
     * storage.
     */
    private MailEditorPanel editor;

    ExamineeListModel2(MailEditorPanel host) {
        editor = host;
    }

    // Returns an object representing the Examinee at spot positionIndex
    private LabeledValue entryAt(int positionIndex) {
        try {
            // ResultSet rows start at 1, so list index 0 is row 1. This needs a scrollable result
            // set. The label reads like "First Middle Last (M)": a blank middle name is skipped,
            // gender 1 shows M, and any other value shows F.
            editor.recipientResults.absolute(positionIndex + 1);
            // Return a LabeledValue set, mapping the Examinee labels to the Examinee ID
            return new LabeledValue(editor.recipientResults.getString("firstname") + " "
                    + (editor.recipientResults.getString("middlename").trim().isEmpty() ? "" : (editor.recipientResults.getString("middlename") + " "))
                    + editor.recipientResults.getString("lastname") + " ("
                    + (editor.recipientResults.getInt("gender") == 1 ? "M" : "F") + ")",
                    editor.recipientResults.getLong("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any error the entry has an empty label and id -1.
        return new LabeledValue("", -1L);
    }

    // Returns number of items in the List
    @Override
    public final int getSize() {
        try {
            // The row number of the last row is the count. An empty result set gives 0. This moves
            // the cursor, so entryAt always repositions before reading.
            editor.recipientResults.last();
            return editor.recipientResults.getRow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Returns the request object at a specified index
    @Override
    public final Object elementAt(int index) {
        return entryAt(index);
    }

    // Returns the request object at a specified index
    @Override
    public final Object get(int index) {
        return entryAt(index);
    }

    // Returns the request object at a specified index
    @Override
    public final Object getElementAt(int index) {
        return entryAt(index);
    }
}
