/*
 * Clears the selection of a property list on every selection change it hears about, using the
 * editor's list when built with an editor and the manager's list when built with a manager.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ClearSelectionListener implements ListSelectionListener {
    ClearSelectionListener(EmailService manager) {
        this.manager = manager;
    }

    ClearSelectionListener(MailEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        (editor != null ? editor.propertyList : this.manager.propertyList).clearSelection();
    }

    private EmailService manager;

    private MailEditorPanel editor;
}
