/*
 * Calls HTMLEditorPane.refreshEditor for the stored pane on every ChangeEvent, whatever its
 * source.
 */
package net.meldezo.tantlinger.shef;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EditorRefreshListener implements ChangeListener {
    private HTMLEditorPane _editor;

	EditorRefreshListener(HTMLEditorPane editor) {
		_editor = editor;
	}

    public final void stateChanged(ChangeEvent changeevent) {
        HTMLEditorPane.refreshEditor(_editor);
    }
}
