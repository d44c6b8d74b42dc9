/*
 * A SelectionCheckBox sized as a square-ish cell at the left of a row: its width is the parent's
 * height, so in a 40-pixel row it is 40 wide, and minimum equals preferred so it never shrinks.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import com.jalbetor.apps.smartexaminer.designer.SelectionCheckBox;

import java.awt.Dimension;

final class ElementRowToggle extends SelectionCheckBox {
    ElementRowToggle(final ElementRow row) {}

    public final Dimension getPreferredSize() {
        return new Dimension(this.getParent().getHeight(), super.getPreferredSize().height);
    }

    public final Dimension getMinimumSize() {
        return this.getPreferredSize();
    }
}
