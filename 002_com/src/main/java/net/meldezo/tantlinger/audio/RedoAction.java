/*
 * Finds the undo manager that DocumentUndoSupport holds for the focused text component's document,
 * redoes one edit if it can, and then refreshes the actions for that document.
 */
package net.meldezo.tantlinger.audio;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Redoes the last undone edit of the document that has the focus.
 */
final class RedoAction extends AbstractAction {

    RedoAction() {
        super("Redo");
        // Starts disabled, as nothing has been undone yet.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // The permanent focus owner stays on the editor while a menu or button holds focus only
        // briefly.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (owner instanceof JTextComponent) {
            UndoManager manager = DocumentUndoSupport.getUndoManager(((JTextComponent) owner).getDocument());
            if (manager != null && manager.canRedo()) {
                manager.redo();
            }
            // Runs even when nothing was redone, so the actions match the manager's state.
            DocumentUndoSupport.updateActions(((JTextComponent) owner).getDocument());
        }
    }
}
