/*
 * Sends every document insert, removal and attribute change to one check that can update the
 * pane's view mode.
 */
package net.meldezo.tantlinger.shef;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener {
    private HTMLEditorPane _editor;

    private DocumentChangeListener(HTMLEditorPane editor) {
      _editor = editor;
    }

    public final void insertUpdate(DocumentEvent documentevent) {
      refreshViewMode();
    }

    public final void removeUpdate(DocumentEvent documentevent) {
      refreshViewMode();
    }

    public final void changedUpdate(DocumentEvent documentevent) {
      refreshViewMode();
    }

    private void refreshViewMode() {
      // Document changes are ignored unless viewModeState is 1.
      if (_editor.viewModeState != 1)
        return;
      
      // Only reacts while tab index 0 is selected, and then calls updateViewMode with true.
      if (_editor.viewTabs.getSelectedIndex() == 0)
    	  HTMLEditorPane.updateViewMode(_editor, true);
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    DocumentChangeListener(HTMLEditorPane editor, byte byte0) {
      this(editor);
    }
  }
