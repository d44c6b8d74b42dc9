/*
 * Creates a new RecentSymbolsDialog for the pane on every action; no reference is kept, so each
 * click builds a fresh dialog.
 */
package net.meldezo.tantlinger.shef;

import com.jalbetor.apps.smartexaminer.designer.RecentSymbolsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogListener implements ActionListener {
    private HTMLEditorPane _editor;

    OpenDialogListener(HTMLEditorPane editor) {
      _editor = editor;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
    	new RecentSymbolsDialog(_editor);
    }
  }
