/*
 * Marks the host editor's preview as out of date by setting its previewStale flag on every
 * insertion, removal or attribute change in the listened document; this listener only sets the
 * flag and leaves clearing it to other code.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Listener marking the editor as modified on any document change
final class EditorDocumentListener implements DocumentListener {

    private MailEditorPanel editor;

    EditorDocumentListener(MailEditorPanel host) {
        this.editor = host;
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        editor.previewStale = true;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        editor.previewStale = true;
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        editor.previewStale = true;
    }
}
