/*
 * Turns a plain click on a row into selectRow, and a control or shift click into toggleRow, on the
 * row's controller.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ElementRowClickListener extends MouseAdapter {
    private ElementRow row;

    ElementRowClickListener(final ElementRow row) {
        this.row = row;
    }

    public final void mouseClicked(final MouseEvent e) {
        // Control is tested before shift, so a control-shift click takes the toggleRow(row, false)
        // path; shift alone passes true.
        if (e.isControlDown()) {
            this.row.controller.toggleRow(this.row, false);
        } else if (e.isShiftDown()) {
            this.row.controller.toggleRow(this.row, true);
        } else {
            this.row.controller.selectRow(this.row);
        }
    }
}
