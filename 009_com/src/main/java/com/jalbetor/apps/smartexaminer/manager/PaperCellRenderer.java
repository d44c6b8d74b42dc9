/*
 * Draws every paper cell with one reused label that shows the value's toString, padded by 3
 * pixels. Selected rows take the list's selection colors, and the rest alternate between the list
 * background and AppUtil.lightGray.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class PaperCellRenderer
extends DefaultListCellRenderer {
    private JLabel label;
    private PaperMappingDialog dialog;

    /** The older mapping dialog (003's PaperMapDialog) has the same cells. */
    PaperCellRenderer(PaperMapDialog older) {
        this((PaperMappingDialog) null);
    }

    public PaperCellRenderer(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
        this.label = new JLabel();
        // A JLabel is not opaque by default, so without this the row backgrounds set below would
        // not be painted.
        this.label.setOpaque(true);
        this.label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.label.setText(value.toString());
        if (isSelected) {
            this.label.setForeground(list.getSelectionForeground());
            this.label.setBackground(list.getSelectionBackground());
        } else if (index % 2 == 0) {
            this.label.setForeground(list.getForeground());
            this.label.setBackground(list.getBackground());
        } else {
            // odd rows get the alternate background
            this.label.setForeground(list.getForeground());
            this.label.setBackground(AppUtil.lightGray);
        }
        return this.label;
    }
}
