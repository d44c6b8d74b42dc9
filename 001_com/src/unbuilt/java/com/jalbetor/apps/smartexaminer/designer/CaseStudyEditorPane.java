/*
 * An HTMLEditorPane that takes its parent's width and its own preferred height. Its minimum height
 * is 70 pixels, above the 20 used by the other panes here, and its maximum size is left to the
 * superclass.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class CaseStudyEditorPane
extends HTMLEditorPane {
    private MultipleChoiceEditor owner;

    CaseStudyEditorPane(MultipleChoiceEditor multipleChoiceEditor, int n) {
        super(n);
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final Dimension getPreferredSize() {
        MultipleChoiceEditor multipleChoiceEditor = this.owner;
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(this.getPreferredSize().width, 70);
    }
}
