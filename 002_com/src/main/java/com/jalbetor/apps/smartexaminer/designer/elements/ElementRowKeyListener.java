/*
 * Cancels an inline rename on Escape by showing the label card again, leaving the label and item
 * name unchanged.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ElementRowKeyListener extends KeyAdapter {
    private ElementRow row;

    ElementRowKeyListener(final ElementRow row) {
        this.row = row;
    }

    public final void keyReleased(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.row.cards.show(this.row.cardPanel, "label");
            // Consumed so other key handlers do not also act on this Escape.
            e.consume();
        } else {
            super.keyReleased(e);
        }
    }
}
