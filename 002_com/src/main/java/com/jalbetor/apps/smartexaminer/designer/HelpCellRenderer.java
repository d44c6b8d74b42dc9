/*
 * Renders help-topic list entries by returning each HelpTopic label itself as the cell component.
 * Selected rows are opaque, drawn in the list's selection colours and bold. Other rows are
 * transparent, drawn in the list's normal colours and plain.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class HelpCellRenderer implements ListCellRenderer
{
    @Override
    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        final JList target = list;
        // Assumes every list value is a HelpTopic; any other type throws ClassCastException.
        final HelpTopic topic = (HelpTopic)value;
        if (isSelected) {
            topic.setOpaque(true);
            topic.setForeground(target.getSelectionForeground());
            topic.setBackground(target.getSelectionBackground());
            // A new Font keeps the label's font name and size and switches only the style, so
            // deselecting a row brings back the plain weight.
            topic.setFont(new Font(topic.getFont().getName(), Font.BOLD, topic.getFont().getSize()));
        }
        else {
            topic.setOpaque(false);
            topic.setForeground(target.getForeground());
            topic.setBackground(target.getBackground());
            topic.setFont(new Font(topic.getFont().getName(), Font.PLAIN, topic.getFont().getSize()));
        }
        return topic;
    }
}
