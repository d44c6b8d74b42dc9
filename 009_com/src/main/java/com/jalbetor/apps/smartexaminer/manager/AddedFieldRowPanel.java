/*
 * Row panel for a field added in the current session; it asks for its parent's width less 20
 * pixels and its content height, and caps its maximum size there, so a vertical BoxLayout stacks
 * rows without stretching them.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class AddedFieldRowPanel extends JPanel {
    
    private AddFieldActionListener owner;

    AddedFieldRowPanel(AddFieldActionListener owner, LayoutManager fieldsContainerLayout) {
        super(fieldsContainerLayout);
        this.owner = owner;
    }

    AddedFieldRowPanel(AddFieldListener owner, LayoutManager fieldsContainerLayout) {
        super(fieldsContainerLayout);
    }

    @Override
    public final Dimension getPreferredSize() {
        // Reads getParent() each time it is asked, so the row must already be inside a container
        // when its size is requested.
        return new Dimension(getParent().getWidth() - 20, super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
