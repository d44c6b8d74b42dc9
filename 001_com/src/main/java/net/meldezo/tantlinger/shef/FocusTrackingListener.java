/*
 * Tracks the JEditorPane that last gained focus. It points the undo actions at that editor's
 * document, stores the editor as the pane's focusedEditor and refreshes the toolbar. Focus events
 * from other component types are ignored.
 */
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

    public final void focusGained(FocusEvent e) {
      if (e.getComponent() instanceof JEditorPane) {
        JEditorPane focused = (JEditorPane) e.getComponent();
        DocumentUndoSupport.updateActions(focused.getDocument());
        _editor.focusedEditor = focused;
        // Runs after focusedEditor is assigned, so the refresh sees the newly focused editor.
        _editor.refreshToolbar();
      }
    }

    public final void focusLost(FocusEvent e) {
       // Losing focus leaves focusedEditor unchanged, so it keeps the last editor that had focus.
       e.getComponent();
    }

    FocusTrackingListener(HTMLEditorPane editor, byte byte0) {
      this(editor);
    }
  }
