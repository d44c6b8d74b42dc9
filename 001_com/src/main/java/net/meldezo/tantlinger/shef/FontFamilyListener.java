/*
 * Applies the family chosen in the pane's font box to the main editor. The change is wrapped in
 * one compound edit, so a single undo reverts it.
 */
package net.meldezo.tantlinger.shef;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.html.HTMLDocument;

import net.meldezo.tantlinger.ui.text.HtmlUtil;
import net.meldezo.tantlinger.audio.DocumentUndoSupport;

final class FontFamilyListener implements ActionListener {
    private HTMLEditorPane _editor;

    private FontFamilyListener(HTMLEditorPane editor) {
      _editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
      // Acts only when the event comes from fontFamilyBox and the main editor holds focus; the
      // document must be an HTMLDocument for the cast.
      if (e.getSource() == _editor.fontFamilyBox && _editor.focusedEditor == _editor.mainEditor) {
        HTMLDocument document = (HTMLDocument) _editor.focusedEditor.getDocument();
        DocumentUndoSupport.beginCompoundEdit(document);
        // Index 0 is treated as no family and passes null; any other index passes the item's text
        // as the family name.
        if (_editor.fontFamilyBox.getSelectedIndex() != 0)
          HtmlUtil.setFontFamily(_editor.mainEditor, _editor.fontFamilyBox.getSelectedItem().toString());
        else
          HtmlUtil.setFontFamily(_editor.mainEditor, (String) null);
        // Closes the compound edit opened above.
        DocumentUndoSupport.endCompoundEdit(document);
      }
    }

    FontFamilyListener(HTMLEditorPane editor, byte byte0) {
      this(editor);
    }
  }
