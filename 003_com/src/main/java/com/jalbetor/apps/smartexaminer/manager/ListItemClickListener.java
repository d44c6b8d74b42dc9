/*
 * Mouse listener on the editor's property list that, on a double click, inserts the clicked
 * field's placeholder into the message editor as HTML.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import net.meldezo.tantlinger.ui.text.HtmlUtil;

final class ListItemClickListener extends MouseAdapter {

  private MailEditorPanel view;

  ListItemClickListener(MailEditorPanel view) {
    this.view = view;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    if (e.getClickCount() >= 2) {
      int row = view.propertyList.locationToIndex(e.getPoint());
      // locationToIndex gives -1 for an empty list, so the range check skips clicks that map to no
      // item.
      if (row >= 0 && row < view.propertyListModel.getSize()) {
        ImportField field = (ImportField) view.propertyListModel.get(row);
        // A field whose format is name gives %name%.
        String str = "%" + field.getFormat() + "%";
        HtmlUtil.insertHtml(str, view.messageEditor.getWysiwygEditor());
      }
    }
  }

}
