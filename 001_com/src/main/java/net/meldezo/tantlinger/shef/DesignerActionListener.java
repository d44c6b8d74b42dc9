package net.meldezo.tantlinger.shef;

import com.jalbetor.apps.smartexaminer.designer.ProjectController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DesignerActionListener implements ActionListener {
    private EditorPanel _editor;

    DesignerActionListener(EditorPanel editor) {
      _editor = editor;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Does nothing until a navigation target is set. navigationArg is passed as it is, even if
        // null.
        if(_editor.navigationTarget != null)
            ProjectController.navigatePrevious(_editor, _editor.navigationTarget, _editor.navigationArg);    	
    }
  }
