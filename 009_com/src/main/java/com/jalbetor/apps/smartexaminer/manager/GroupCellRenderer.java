/*
 * Renders each entry of the group list as a label showing the group's text, an empty or full box
 * icon, and striped or selection colours.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * One label is made once and reused for every row, so each call must reset the text, colours and
 * icon it set for the last row.
 */
final class GroupCellRenderer extends DefaultListCellRenderer {
    private JLabel label;
    private GroupPanel panel;

    public GroupCellRenderer(GroupPanel inPanel) {
        label = new JLabel();
        panel = inPanel;
        label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // Opaque is needed for the background colours below to be painted at all.
        label.setOpaque(true);
    }

    @Override
    public final Component getListCellRendererComponent(JList list,
                                                        Object value,
                                                        int index,
                                                        boolean isSelected,
                                                        boolean cellHasFocus) {
        // The list model only holds Group objects, so this cast assumes it; any other value would
        // throw ClassCastException.
        Group group = (Group)value;
        label.setText(group.toString());


        if(isSelected) {
            label.setForeground(list.getSelectionForeground());
            label.setBackground(list.getSelectionBackground());
        } else {
            // Unselected rows alternate colours: rows 0, 2, 4 use the list's own background and
            // rows 1, 3, 5 use AppUtil.lightGray.
            if(index%2 == 0) {
                label.setForeground(list.getForeground());
                label.setBackground(list.getBackground());
            } else {
                label.setForeground(list.getForeground());
                label.setBackground(AppUtil.lightGray);
            }
        }

        // Groups without examinees show the empty box and all others the full one.
        if(group.isEmpty()) {
            label.setIcon(GroupPanel.emptyBoxIcon);
        } else {
            label.setIcon(GroupPanel.fullBoxIcon);
        }

        return label;
    }
}
