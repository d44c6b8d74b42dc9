package net.meldezo.tantlinger.audio;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.View;

/**
 * Holds a table view so the resize handles can be drawn around the whole table.
 */
final class TableWrapperView extends DelegatingView {

    private final EditorPane editor;

    TableWrapperView(EditorPane editor, View table) {
        super(table);
        this.editor = editor;
    }

    public void paint(Graphics g, Shape allocation) {
        delegate.paint(g, allocation);
    }
}
