/*
 * Links each registered Swing document to an undo manager through three parallel static vectors
 * that hold the document, the owning instance and the manager at the same index. The static
 * methods find a document by identity and use its first match. undoableEditHappened sends each
 * edit to the open compound edit if there is one, otherwise straight to the manager, and then
 * refreshes the shared undo and redo actions. beginCompoundEdit has to precede endCompoundEdit,
 * which hands the group to the manager as one edit.
 */
package net.meldezo.tantlinger.audio;

import java.util.Vector;

import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import net.meldezo.tantlinger.logging.Logger;

/**
 * Keeps an undo manager per document and can group edits into compound edits.
 */
public final class DocumentUndoSupport implements UndoableEditListener {
    static final Logger LOG = Logger.getLogger("net.meldezo.tantlinger.ui.text");
    /**
     * One pair of actions serves every document, so their enabled state reflects whichever
     * document last called updateActions or discardEdits.
     */
    public static Action undoAction = new UndoAction();
    public static Action redoAction = new RedoAction();
    private UndoManager undoManager;
    private CompoundEdit compoundEdit = null;
    private Document document = null;
    private static Vector documents = new Vector();
    private static Vector owners = new Vector();
    private static Vector managers = new Vector();

    public static UndoManager getUndoManager(Document target) {
        for(int index = 0; index < documents.size(); ++index) {
            if (documents.elementAt(index) == target) {
                return (UndoManager)managers.elementAt(index);
            }
        }

        return null;
    }

    /**
     * Does nothing for an unregistered document; otherwise the owner's edits collect in a new
     * CompoundEdit until endCompoundEdit.
     */
    public static void beginCompoundEdit(Document target) {
        int index = 0;
        DocumentUndoSupport owner;

        while(true) {
            if (index < documents.size()) {
                if (documents.elementAt(index) != target) {
                    ++index;
                    continue;
                }

                owner = (DocumentUndoSupport)owners.elementAt(index);
                break;
            }

            return;
        }

        DocumentUndoSupport first = owner;
        DocumentUndoSupport second = owner;
        owner.compoundEdit = new CompoundEdit();
    }

    /**
     * Adds the closed group to the manager as one edit, so a single undo reverts all of it; with
     * no open group this only leaves compoundEdit null.
     */
    public static void endCompoundEdit(Document target) {
        int index = 0;
        DocumentUndoSupport owner;

        while(true) {
            if (index < documents.size()) {
                if (documents.elementAt(index) != target) {
                    ++index;
                    continue;
                }

                owner = (DocumentUndoSupport)owners.elementAt(index);
                break;
            }

            return;
        }

        DocumentUndoSupport first = owner;
        DocumentUndoSupport support = owner;
        if (owner.compoundEdit != null) {
            support.compoundEdit.end();
            support.undoManager.addEdit(support.compoundEdit);
            updateActions(support.document);
        }

        support.compoundEdit = null;
    }

    public static void updateActions(Document target) {
        UndoManager manager;
        if ((manager = getUndoManager(target)) != null) {
            undoAction.setEnabled(manager.canUndo());
            redoAction.setEnabled(manager.canRedo());
        }

    }

    /**
     * Empties the manager's history, then resets both actions from the emptied manager; an
     * unregistered document is ignored.
     */
    public static void discardEdits(Document target) {
        UndoManager manager;
        if ((manager = getUndoManager(target)) != null) {
            manager.discardAllEdits();
            undoAction.setEnabled(manager.canUndo());
            redoAction.setEnabled(manager.canRedo());
        }

    }

    /**
     * Only records the document and manager, so the instance sees edits once it is added as the
     * document's UndoableEditListener. If the same document is registered twice, lookups reach
     * only the earlier entry.
     */
    public DocumentUndoSupport(Document document, UndoManager undoManager) {
        this.undoManager = undoManager;
        this.document = document;
        Document registeredDocument = this.document;
        UndoManager registeredManager = this.undoManager;
        DocumentUndoSupport owner = this;
        documents.add(registeredDocument);
        owners.add(owner);
        managers.add(registeredManager);
    }

    @Override
    public final void undoableEditHappened(UndoableEditEvent event) {
        UndoableEdit edit = event.getEdit();
        if (this.compoundEdit != null) {
            this.compoundEdit.addEdit(edit);
        } else {
            this.undoManager.addEdit(edit);
            updateActions(this.document);
        }
    }
}
