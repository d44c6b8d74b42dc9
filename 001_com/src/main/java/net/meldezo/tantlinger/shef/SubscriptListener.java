/*
 * Wraps the main editor's selected text in sub tags. The text is escaped, the selection removed,
 * the caret returned to the old start, and the HTML inserted there. With no selection nothing
 * changes.
 */
package net.meldezo.tantlinger.shef;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.meldezo.tantlinger.ui.text.HtmlUtil;

final class SubscriptListener implements ActionListener {
    private HTMLEditorPane _editor; 

    SubscriptListener(HTMLEditorPane editor) {
      _editor = editor;
    }

    public final void actionPerformed(ActionEvent actionevent) {
      if (_editor.mainEditor.getSelectedText() != null) {
        int start = _editor.mainEditor.getSelectionStart();
        // Escaping keeps the selection as literal text: for example "a<b" becomes "a&lt;b" inside
        // the tags.
        String html = "<sub>" + escapeText(_editor.mainEditor.getSelectedText()) + "</sub>";
        _editor.mainEditor.replaceSelection("");
        _editor.mainEditor.setCaretPosition(start);
        HtmlUtil.insertHtml(html, _editor.mainEditor);
      }
    }

    private static String escapeText(String s) {
      // The ampersand is replaced first, so the entities added by the later replacements are not
      // escaped again.
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
  }
