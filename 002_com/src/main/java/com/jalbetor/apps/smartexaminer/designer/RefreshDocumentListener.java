/*
 * Flags the open project as edited on every change to a watched document, whether text is inserted
 * or removed or only its attributes change.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RefreshDocumentListener implements DocumentListener {
    
    @Override
    public final void removeUpdate(DocumentEvent e) {
        ProjectController.markProjectEdited();
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        ProjectController.markProjectEdited();
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        ProjectController.markProjectEdited();
    }    
}
