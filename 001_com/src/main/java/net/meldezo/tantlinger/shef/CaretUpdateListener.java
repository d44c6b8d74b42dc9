/*
 * Refreshes the editor pane's toolbar on every caret movement, so the toolbar state follows the
 * caret.
 */
package net.meldezo.tantlinger.shef;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretUpdateListener implements CaretListener {
    private HTMLEditorPane _editor;

	private CaretUpdateListener(HTMLEditorPane editor) {
		_editor = editor;
	}

    public final void caretUpdate(CaretEvent caretevent) {
        _editor.refreshToolbar();
    }

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	CaretUpdateListener(HTMLEditorPane editor, byte byte0) {
		this(editor);
	}
}
