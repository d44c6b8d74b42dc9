package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JTextField;

/*
 * JTextField to fit width.
 */
final class FitWidthTextField extends JTextField {
    // Text editor container
    private QuestionEditorPanel editor;

    /*
     * Creates a textfield which fits the entire width of its encapsulating container.
     */
    FitWidthTextField(QuestionEditorPanel editor) {
        super();
        this.editor = editor;
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getPreferredSize() {
        // Gets parent container width
        int width = getParent().getWidth();
        // Adds 4px to the field's natural height; 20 becomes 24. The width needs a parent.
        return new Dimension(width, super.getPreferredSize().height + 4);
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMinimumSize() {
        // The minimum height is fixed at 20 while the width still follows the parent.
        return new Dimension(getPreferredSize().width, 20);
    }
}
