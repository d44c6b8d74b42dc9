/*
 * Tracks undo history for Swing documents. Each instance receives one document's edits and adds
 * them to its UndoManager, and the static methods find that instance by document identity. Edits
 * that arrive between beginCompoundEdit and endCompoundEdit are gathered into one CompoundEdit and
 * undone as a single step. After an edit is recorded, the shared undo and redo actions are enabled
 * to match that manager.
 */
package net.meldezo.tantlinger.audioplayer;

import java.util.Vector;

import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import net.meldezo.tantlinger.audio.DocumentUndoSupport;
import net.meldezo.tantlinger.logging.Logger;

public final class UndoSupport implements UndoableEditListener {
	static final Logger LOG = Logger.getLogger("net.meldezo.tantlinger.ui.text");
	
	public static Action UNDO_ACTION = DocumentUndoSupport.undoAction;
	public static Action REDO_ACTION = DocumentUndoSupport.redoAction;
	
	private UndoManager undoManager;
	private CompoundEdit compoundEdit = null;
	private Document	document = null;
	/**
	 * These are three parallel lists: the constructor appends to all three, so index i holds a
	 * document, its UndoSupport and its UndoManager. Lookups compare with == and use the first
	 * match.
	 */
	private static Vector	documentList = new Vector();
	private static Vector	editorList = new Vector();
	private static Vector	undoManagerList = new Vector();
	
	public static UndoManager getUndoManager(Document doc) {
		for (int i = 0; i < documentList.size(); ++i) {
			if (documentList.elementAt(i) == doc) {
				return (UndoManager) undoManagerList.elementAt(i);
			}
		}
		return null;
	}
	
	/**
	 * Starting a group replaces any group already open for that document; an unregistered document
	 * is ignored.
	 */
	public static void beginCompoundEdit(Document doc) {

		for (int i = 0; i < documentList.size(); ++i) {
			if (documentList.elementAt(i) == doc) {
				UndoSupport s = (UndoSupport) editorList.elementAt(i);
				s.compoundEdit = new CompoundEdit();
				return;
			}
		}
	}

	/**
	 * Closing a group ends it, adds it to the manager as one edit and refreshes the actions; with
	 * no group open, this only clears the field.
	 */
	public static void endCompoundEdit(Document doc) {
		for (int i = 0; i < documentList.size(); ++i) {
			if (documentList.elementAt(i) == doc) {
				UndoSupport support = (UndoSupport) editorList.elementAt(i);
				if (support.compoundEdit != null) {
					support.compoundEdit.end();
					support.undoManager.addEdit(support.compoundEdit);
					updateActions(support.document);
				}
				support.compoundEdit = null;
				return;
			}
		}
	}
	
	/**
	 * UNDO_ACTION and REDO_ACTION are shared by all documents, so they reflect whichever document
	 * was updated last; an unregistered document leaves them unchanged.
	 */
	public static void updateActions(Document doc) {
		
		// Get the current undo manager

		UndoManager undoManager = getUndoManager( doc );

		if(undoManager != null)
		{
			UNDO_ACTION.setEnabled(undoManager.canUndo() );
			REDO_ACTION.setEnabled(undoManager.canRedo() );
		}
	}

	public static void discardEdits(Document doc) {
		
		// Get the current undo manager

		UndoManager undoManager = getUndoManager( doc );

		if(undoManager != null)
		{
			undoManager.discardAllEdits();
			UNDO_ACTION.setEnabled(undoManager.canUndo() );
			REDO_ACTION.setEnabled(undoManager.canRedo() );
		}
	}
	
	public UndoSupport(Document doc, UndoManager undoManager) {
		this.undoManager = undoManager;
		document = doc;
		documentList.add(document);
		editorList.add(this);
		undoManagerList.add(undoManager);
	}

	
	@Override
	public final void undoableEditHappened(UndoableEditEvent e) {
		UndoableEdit undoable = e.getEdit();

		// While a group is open, edits go into it and the actions are not refreshed until
		// endCompoundEdit.
		if (compoundEdit != null) {
			compoundEdit.addEdit(undoable);
			return;
		}
		undoManager.addEdit(undoable);
		updateActions( document );
	}
}
