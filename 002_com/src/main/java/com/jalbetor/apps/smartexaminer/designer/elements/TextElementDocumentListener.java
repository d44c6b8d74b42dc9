/*
 * Mirrors the editor's HTML into the owning TextElement's preview on every document event.
 * Insertions, removals and attribute changes each rewrite the whole preview from
 * htmlEditor.getText(), so the preview matches the editor after each edit, but the full text is
 * re-parsed each time.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TextElementDocumentListener implements DocumentListener {
    private TextElement editor;

    TextElementDocumentListener(final TextElement editor) {
        this.editor = editor;
    }

    public final void removeUpdate(final DocumentEvent e) {
    	this.editor.preview.setText(this.editor.htmlEditor.getText());
    }

    public final void insertUpdate(final DocumentEvent e) {
    	this.editor.preview.setText(this.editor.htmlEditor.getText());
    }

    public final void changedUpdate(final DocumentEvent e) {
    	this.editor.preview.setText(this.editor.htmlEditor.getText());
    }
}
