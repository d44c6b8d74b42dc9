package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/*
 * Revalidates and repaints a shef component whenever its document changes.
 */
public final class EditorChangeListener implements DocumentListener {
    // Container component
    HTMLEditorPane editor;

    /*
     * Creates a new instance of this class within the given editor.
     */
    public EditorChangeListener(HTMLEditorPane editor) {
        this.editor = editor;
    }

    /*
     * Informs editor of update.
     */
    @Override
    public final void changedUpdate(DocumentEvent e) {
        // Attribute changes also trigger a relayout, not just text inserts and removals.
        scheduleRevalidate();
    }

    /*
     * Informs editor of update.
     */
    @Override
    public final void insertUpdate(DocumentEvent e) {
        scheduleRevalidate();
    }

    /*
     * Informs editor of update.
     */
    @Override
    public final void removeUpdate(DocumentEvent e) {
        scheduleRevalidate();
    }

    /*
     * Schedules revalidation of the editor.
     */
    private void scheduleRevalidate() {
        // Deferred so layout runs after the document change completes. Each event queues its own
        // task, so a burst of edits queues several.
        SwingUtilities.invokeLater(new RevalidateTask(this));
    }
}
