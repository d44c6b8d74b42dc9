package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/*
 * Shef component that fits the width of its parent.
 */
final class FitWidthToolBar extends HTMLEditorPane {
    // Text editor container
    private QuestionEditorPanel editor;

    /*
     * Creates a component which fits the entire width of its encapsulating container.
     */
    FitWidthToolBar(QuestionEditorPanel editor, net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight contentProvider, String... buttons) {
        super(contentProvider, buttons);
        this.editor = editor;
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getPreferredSize() {
        // Gets parent container width
        int width = getParent().getWidth();
        // The width follows the parent, so this throws NullPointerException before the component
        // is added. The height stays the superclass preference.
        return new Dimension(width, super.getPreferredSize().height);
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMinimumSize() {
        // The minimum height is fixed at 20 whatever the content needs.
        return new Dimension(getPreferredSize().width, 20);
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMaximumSize() {
        // Max equals preferred, so layouts cannot stretch the bar beyond the parent's width.
        return getPreferredSize();
    }
}
