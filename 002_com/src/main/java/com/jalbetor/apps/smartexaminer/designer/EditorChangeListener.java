/*
 * Listens for changes to an HTML editor pane's document. Every insert, remove or attribute change
 * queues a RepaintEditorTask, which revalidates and then repaints that editor.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

public final class EditorChangeListener implements DocumentListener {

	/**
	 * Package-visible so that RepaintEditorTask can reach the editor through this listener.
	 */
	HTMLEditorPane editor;
	
	public EditorChangeListener(HTMLEditorPane pnlEditor) {
		editor = pnlEditor;
	}
	
	@Override
	public final void changedUpdate(DocumentEvent event) {
		scheduleRepaint();
	}
	
	@Override
	public final void insertUpdate(DocumentEvent event) {
		scheduleRepaint();
	}
	
	@Override
	public final void removeUpdate(DocumentEvent event) {
		scheduleRepaint();
	}

	private void scheduleRepaint() {
		// invokeLater runs the layout pass after the current document event has finished
		// dispatching.
		SwingUtilities.invokeLater(new RepaintEditorTask(this));
	}

}
