/*
 * Starts an inline rename when the row's label is double-clicked.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ElementRowDoubleClickListener extends MouseAdapter {
    private ElementRow row;

    ElementRowDoubleClickListener(final ElementRow row) {
        this.row = row;
    }

    public final void mouseClicked(final MouseEvent e) {
        // The field is filled with the current name and fully selected, so the first keystroke
        // replaces the whole name; focus is requested so typing goes straight into the field.
        if (e.getClickCount() == 2) {
            this.row.editField.setText(this.row.element.getLayerName());
            this.row.cards.show(this.row.cardPanel, "edit");
            this.row.editField.requestFocus();
            this.row.editField.grabFocus();
            this.row.editField.selectAll();
        }
    }
}
