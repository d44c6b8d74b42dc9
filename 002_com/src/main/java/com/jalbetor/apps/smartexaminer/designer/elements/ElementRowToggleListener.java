/*
 * Relays a change of the visibility checkbox to the controller.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ElementRowToggleListener implements ActionListener {
    private ElementRow row;

    ElementRowToggleListener(final ElementRow row) {
        this.row = row;
    }

    public final void actionPerformed(final ActionEvent e) {
        // Inverts the checkbox state first, then passes the resulting state to setRowVisible, so
        // the controller receives the value shown after this call.
        this.row.visibilityToggle.setSelected(!this.row.visibilityToggle.isSelected());
        this.row.controller.setRowVisible(this.row, this.row.visibilityToggle.isSelected());
    }
}
