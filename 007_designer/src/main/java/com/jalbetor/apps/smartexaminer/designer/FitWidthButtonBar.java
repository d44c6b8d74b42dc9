package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/*
 * Shef component that fits the width of its parent.
 */
final class FitWidthButtonBar extends HTMLEditorPane {
    // Text editor container
    private QuestionEditorPanel editor;

    /*
     * Creates a component which fits the entire width of its encapsulating container.
     */
    FitWidthButtonBar(QuestionEditorPanel editor, net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight contentProvider) {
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
        // The width tracks the parent and needs one, otherwise NullPointerException. The height
        // comes from the superclass.
        return new Dimension(width, super.getPreferredSize().height);
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMinimumSize() {
        // The minimum height is pinned at 20.
        return new Dimension(getPreferredSize().width, 20);
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMaximumSize() {
        // Returning the preferred size blocks layouts from growing this bar past the parent's
        // width.
        return getPreferredSize();
    }
}
