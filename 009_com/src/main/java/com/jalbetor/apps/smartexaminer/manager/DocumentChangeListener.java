/*
 * Flags the manager's preview as stale on any edit to the watched document. Insertions, removals
 * and attribute changes all set previewStale to true, and nothing in this class clears it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener {
    DocumentChangeListener(EmailService manager) {
        this.manager = manager;
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        this.manager.previewStale = true;
    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        this.manager.previewStale = true;
    }

    @Override
    public final void changedUpdate(DocumentEvent event) {
        this.manager.previewStale = true;
    }

    private EmailService manager;
}
