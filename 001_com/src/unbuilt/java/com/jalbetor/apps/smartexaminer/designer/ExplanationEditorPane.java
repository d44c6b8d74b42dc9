package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/**
 * Width tracks the parent and the maximum equals the preferred size, so BoxLayout fills the row
 * without adding height.
 */
final class ExplanationEditorPane
extends HTMLEditorPane {
    private MultipleChoiceEditor owner;

    ExplanationEditorPane(MultipleChoiceEditor multipleChoiceEditor, int n) {
        super(n);
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final Dimension getPreferredSize() {
        MultipleChoiceEditor multipleChoiceEditor = this.owner;
        // Throws until added to a container, because getParent() is dereferenced.
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(this.getPreferredSize().width, 20);
    }

    @Override
    public final Dimension getMaximumSize() {
        return this.getPreferredSize();
    }
}
