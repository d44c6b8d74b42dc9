/*
 * Document listener that, on every insert, remove or attribute change, queues a RevalidateEditor
 * on the Swing event thread, so the given HTMLEditorPane is laid out and repainted after the edit.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

public final class EditorChangeListener2 implements DocumentListener {
	/**
	 * Package-visible so RevalidateEditor can reach the editor.
	 */
	HTMLEditorPane editor;

	public EditorChangeListener2(HTMLEditorPane sourceEditor) {
		editor = sourceEditor;
	}

	@Override
	public final void changedUpdate(DocumentEvent documentEvent) {
		scheduleRevalidate();
	}

	@Override
	public final void insertUpdate(DocumentEvent documentEvent) {
		scheduleRevalidate();
	}

	@Override
	public final void removeUpdate(DocumentEvent documentEvent) {
		scheduleRevalidate();
	}

	private void scheduleRevalidate() {
		SwingUtilities.invokeLater(new RevalidateEditor(this));
	}
}
