/*
 * Document listener that calls ProjectController.refreshState on every insertion, removal or
 * attribute change, so each edit to a watched document, even a single character, triggers a state
 * refresh.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RefreshDocumentListener implements DocumentListener 
{
    @Override
    public final void removeUpdate(DocumentEvent de)
    {
        ProjectController.refreshState();
    }

    @Override
    public final void insertUpdate(DocumentEvent de) 
    {
        ProjectController.refreshState();
    }

    @Override
    public final void changedUpdate(DocumentEvent de) 
    {
        ProjectController.refreshState();
    }
}
