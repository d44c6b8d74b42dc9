package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JEditorPane;

/**
 * The read-only view of a text element, shown when it is not being edited; turned by the
 * element's rotation like its editor (TextElementEditorPane).
 */
final class PreviewEditorPane extends JEditorPane {
    private final TextElement owner;

    PreviewEditorPane(final TextElement owner) {
        this.owner = owner;
    }

    protected final void paintComponent(final Graphics g) {
        ((Graphics2D) g).rotate(Math.toRadians(owner.rotation), getWidth() / 2, getHeight() / 2);
        super.paintComponent(g);
    }
}
