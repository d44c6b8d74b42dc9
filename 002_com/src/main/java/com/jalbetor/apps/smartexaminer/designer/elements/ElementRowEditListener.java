/*
 * Commits an inline rename when the field fires its action, which a JTextField does on Enter.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ElementRowEditListener implements ActionListener {
    private ElementRow row;

    ElementRowEditListener(final ElementRow row) {
        this.row = row;
    }

    public final void actionPerformed(final ActionEvent e) {
        // Setting edited stops the thumbnail from later replacing this name with text taken from
        // the item's content.
        this.row.edited = true;
        this.row.label.setText(this.row.editField.getText());
        this.row.element.setLayerName(this.row.editField.getText());
        this.row.cards.show(this.row.cardPanel, "label");
    }
}
