/*
 * A combo box over EditionLevel items that also carries a tag object chosen by the caller, read
 * back through getTag.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComboBox;

public final class TaggedComboBox
extends JComboBox {
    private Object tag;

    public TaggedComboBox(Object tag, EditionLevel[] items) {
        super(items);
        this.tag = tag;
    }

    public final Object getTag() {
        return this.tag;
    }
}
