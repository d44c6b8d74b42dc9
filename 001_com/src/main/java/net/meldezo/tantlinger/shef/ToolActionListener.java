package net.meldezo.tantlinger.shef;

import com.jalbetor.apps.smartexaminer.designer.AppState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolActionListener implements ActionListener {
    private HTMLEditorPane _editor;

	ToolActionListener(HTMLEditorPane editor) {
		_editor = editor;
	}

    public final void actionPerformed(ActionEvent actionevent) {
        // Opens the sample expressions for the main editor, not for whichever editor has focus.
        AppState.showInsertTemplates(_editor.mainEditor);
    }
}
