/*
 * Shows the symbol dialog. The first click creates it with the title "Insert Symbols", true and
 * 49, and caches it on the pane; later clicks centre the cached dialog on AppState.frame and show
 * it.
 */
package net.meldezo.tantlinger.shef;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.dialogs.SymbolDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertSymbolsListener implements ActionListener {
    private HTMLEditorPane _editor;

    InsertSymbolsListener(HTMLEditorPane editor) {
      _editor = editor;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // This branch does not call setVisible or set a location itself.
        if(_editor.symbolDialog == null)
        	_editor.symbolDialog = new SymbolDialog(_editor, "Insert Symbols", true, 49);
        else {
	        _editor.symbolDialog.setLocationRelativeTo(AppState.frame);
	        _editor.symbolDialog.setVisible(true);    	
        }
    }
  }
