/*
 * Wraps the main editor's selected text in sup tags. The selection is escaped, deleted, and
 * reinserted as HTML at its original start. Without a selection the action does nothing.
 */
package net.meldezo.tantlinger.shef;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.meldezo.tantlinger.ui.text.HtmlUtil;

final class SuperscriptListener implements ActionListener {
    private HTMLEditorPane _editor; 

    SuperscriptListener(HTMLEditorPane editor) {
      _editor = editor;
    }

    public final void actionPerformed(ActionEvent actionevent) {
      if (_editor.mainEditor.getSelectedText() != null) {
        int start = _editor.mainEditor.getSelectionStart();
        String html = "<sup>" + escapeText(_editor.mainEditor.getSelectedText()) + "</sup>";
        _editor.mainEditor.replaceSelection("");
        // The caret must sit at the old start, because insertHtml is given no position.
        _editor.mainEditor.setCaretPosition(start);
        HtmlUtil.insertHtml(html, _editor.mainEditor);
      }
    }

    private static String escapeText(String s) {
      // Replacing the ampersand first stops "&lt;" from turning into "&amp;lt;".
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
  }
