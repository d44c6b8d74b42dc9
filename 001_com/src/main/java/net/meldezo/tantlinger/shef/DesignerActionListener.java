/*
 * On an action event, asks ProjectController.showPreviousPart to navigate using the pane's
 * navigationTarget and navigationArg, and does nothing while navigationTarget is null.
 */
package net.meldezo.tantlinger.shef;

import com.jalbetor.apps.smartexaminer.designer.ProjectController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DesignerActionListener implements ActionListener {
    private HTMLEditorPane _editor;

    DesignerActionListener(HTMLEditorPane editor) {
      _editor = editor;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        if(_editor.navigationTarget != null)
            ProjectController.showPreviousPart(_editor, _editor.navigationTarget, _editor.navigationArg);    	
    }
  }
