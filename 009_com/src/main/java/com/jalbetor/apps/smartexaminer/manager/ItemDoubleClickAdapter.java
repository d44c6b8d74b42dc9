/*
 * On a double click over the manager's property list, inserts the clicked field's %format%
 * placeholder as HTML into the WYSIWYG message editor.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import net.meldezo.tantlinger.ui.text.HtmlUtil;

final class ItemDoubleClickAdapter extends MouseAdapter {
    ItemDoubleClickAdapter(EmailService manager) {
        this.manager = manager;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        if (event.getClickCount() >= 2) {
            int index;
            // locationToIndex gives -1 on an empty list and otherwise the nearest cell, so a click
            // below the last item still picks it. A third click inserts again.
            if ((index = this.manager.propertyList.locationToIndex(event.getPoint())) >= 0 && index < this.manager.propertyModel.getSize()) {
                ImportField field = (ImportField) this.manager.propertyModel.get(index);
                // Inserts the field's placeholder into the message editor
                HtmlUtil.insertHtml("%" + field.getFormat() + "%", this.manager.messageEditor.getWysiwygEditor());
            }
        }

    }

    private EmailService manager;
}
