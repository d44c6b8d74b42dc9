package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/*
 * Shef component that fits the width of its parent.
 */
final class FitWidthEditor extends HTMLEditorPane {
    // Text editor container
    private QuestionEditorPanel editor;

    /*
     * Creates a component which fits the entire width of its encapsulating container.
     */
    FitWidthEditor(QuestionEditorPanel editor, net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight contentProvider) {
        super(contentProvider);
        this.editor = editor;
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getPreferredSize() {
        // Gets parent container width
        int width = getParent().getWidth();
        // The width follows the parent, so this fails while there is no parent. The height comes
        // from the superclass.
        return new Dimension(width, super.getPreferredSize().height);
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMinimumSize() {
        // A 70px minimum height keeps this area from collapsing when space is short.
        return new Dimension(getPreferredSize().width, 70);
    }
}
