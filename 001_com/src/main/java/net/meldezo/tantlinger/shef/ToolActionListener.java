package net.meldezo.tantlinger.shef;

import com.jalbetor.apps.smartexaminer.designer.AppState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolActionListener implements ActionListener {
    private EditorPanel _editor;

	ToolActionListener(EditorPanel editor) {
		_editor = editor;
	}

    public final void actionPerformed(ActionEvent actionevent) {
        // Applies the current tool to the main editor, not to whichever editor has focus.
        AppState.applyTool(_editor.mainEditor);
    }
}
