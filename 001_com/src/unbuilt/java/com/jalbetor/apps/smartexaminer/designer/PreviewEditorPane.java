/*
 * A JEditorPane built from a content type and initial text. It prefers its parent's width and its
 * own height, has a 20-pixel minimum height, and keeps the inherited maximum size.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;

final class PreviewEditorPane
extends JEditorPane {
    private MultipleChoiceEditor owner;

    PreviewEditorPane(MultipleChoiceEditor multipleChoiceEditor, String contentType, String content) {
        super(contentType, content);
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final Dimension getPreferredSize() {
        MultipleChoiceEditor multipleChoiceEditor = this.owner;
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(this.getPreferredSize().width, 20);
    }
}
