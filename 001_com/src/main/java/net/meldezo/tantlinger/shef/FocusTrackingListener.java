package net.meldezo.tantlinger.shef;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JEditorPane;

import net.meldezo.tantlinger.audio.DocumentUndoSupport;

final class FocusTrackingListener implements FocusListener {
    private HTMLEditorPane _editor;

    private FocusTrackingListener(HTMLEditorPane editor) {
      _editor = editor;
    }

    public final void focusGained(FocusEvent focusevent) {
      // Only editor panes are tracked. Undo actions are rebound to the new document before the
      // toolbar refreshes from it.
      if (focusevent.getComponent() instanceof JEditorPane) {
        JEditorPane jeditorpane = (JEditorPane) focusevent.getComponent();
        DocumentUndoSupport.updateActions(jeditorpane.getDocument());
        _editor.focusedEditor = jeditorpane;
        _editor.refreshToolbar();
      }
    }

    public final void focusLost(FocusEvent focusevent) {
       focusevent.getComponent();
    }

    FocusTrackingListener(HTMLEditorPane editorpanel, byte byte0) {
      this(editorpanel);
    }
  }
