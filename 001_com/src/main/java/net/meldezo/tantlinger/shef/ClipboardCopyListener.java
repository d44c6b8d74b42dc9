/*
 * On an action event, hands the pane's main editor to ProjectController.exportRaw, using the pane
 * stored at construction and not whichever editor has focus.
 */
package net.meldezo.tantlinger.shef;

import com.jalbetor.apps.smartexaminer.designer.ProjectController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClipboardCopyListener implements ActionListener
{
    private HTMLEditorPane _editor;

	ClipboardCopyListener(HTMLEditorPane editor)
    {
		_editor = editor;
	}

    public final void actionPerformed(ActionEvent actionevent)
    {
        ProjectController.exportRaw(_editor.mainEditor);
    }
}
