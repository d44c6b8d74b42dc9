/*
 * A document listener that queues a RevalidateEditorRunnable for its editor on every insert,
 * removal or attribute change.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

public final class RevalidateOnChangeListener
implements DocumentListener {
    /**
     * Package-private so RevalidateEditorRunnable can reach the editor.
     */
    HTMLEditorPane editor;

    public RevalidateOnChangeListener(HTMLEditorPane editorPanel) {
        this.editor = editorPanel;
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        this.scheduleRevalidate();
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        this.scheduleRevalidate();
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        this.scheduleRevalidate();
    }

    /**
     * Deferred with invokeLater, so the relayout runs after the current change; each event queues
     * its own runnable.
     */
    private void scheduleRevalidate() {
        SwingUtilities.invokeLater(new RevalidateEditorRunnable(this));
    }
}
