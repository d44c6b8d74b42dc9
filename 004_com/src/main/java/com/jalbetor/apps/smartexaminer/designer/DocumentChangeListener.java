/*
 * Flags the open project as edited on every insertion, removal or attribute change in the document
 * it listens to, sending all three events to the same ProjectController call.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener {

    @Override
    public final void removeUpdate(DocumentEvent e) {
        ProjectController.markProjectEdited();
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        ProjectController.markProjectEdited();
    }

    @Override
    public final void changedUpdate(DocumentEvent documentEvent) {
        ProjectController.markProjectEdited();
    }

}
