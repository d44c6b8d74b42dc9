/*
 * Renders each list item as its toString text in one reused padded label, with selection colors or
 * alternating row stripes.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class ItemCellRenderer extends DefaultListCellRenderer {

    private JLabel label;

    public ItemCellRenderer(ItemPickerDialog dialog) {

        label = new JLabel();
        label.setOpaque(true);
        label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }


    @Override
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {

        // The single label is reconfigured for every cell, so each call must set both text and
        // colors.
        label.setText(value.toString());

        if (isSelected) {

            label.setForeground(list.getSelectionForeground());
            label.setBackground(list.getSelectionBackground());

        } else {

            // Unselected even rows (0, 2, …) use the list background and odd rows (1, 3, …) use
            // the stripe color.
            if (index % 2 == 0) {

                label.setForeground(list.getForeground());
                label.setBackground(list.getBackground());

            } else {

                label.setForeground(list.getForeground());
                label.setBackground(AppContext.stripeColor);
            }
        }

        return label;
    }

}
