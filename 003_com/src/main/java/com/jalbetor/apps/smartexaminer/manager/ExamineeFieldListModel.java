package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.DefaultListModel;

// List Model for the Examinee fields, shown with their placeholder codes
final class ExamineeFieldListModel extends DefaultListModel {

    private MailEditorPanel editor;

    ExamineeFieldListModel(MailEditorPanel host) {
        editor = host;
    }

    // Returns an object representing the field of the Examinee at spot positionIndex
    private MappingField fieldAt(int positionIndex) {
        // Builds a new ExamineeFieldItem on every call so the list shows the placeholder form. The
        // index must be below getSize, or the array access throws.
        return new ExamineeFieldItem(this, editor.host.getFields()[positionIndex].getColumnName(), editor.host.getFields()[positionIndex].getDisplayName(), editor.host.getFields()[positionIndex].isRequired(), editor.host.getFields()[positionIndex].getDefaultValue(), editor.host.getFields()[positionIndex].getType());
    }

    // Returns number of items in the List
    @Override
    public final int getSize() {
        // Follows the host dialog's fields, which are fixed once its constructor finishes.
        return editor.host.getFields().length;
    }

    // Returns the request object at a specified index
    @Override
    public final Object elementAt(int index) {
        return fieldAt(index);
    }

    // Returns the request object at a specified index
    @Override
    public final Object get(int index) {
        return fieldAt(index);
    }

    // Returns the request object at a specified index
    @Override
    public final Object getElementAt(int index) {
        return fieldAt(index);
    }
}
