/*
 * Renders each help topic by returning the HelpTopic label itself, styled for its state: selected
 * topics become opaque with the list's selection colours and a bold font, others transparent with
 * the list colours and a plain font. Both branches set all four properties because the same label
 * object is reused on every paint.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class TopicCellRenderer implements ListCellRenderer {
    TopicCellRenderer(final HelpFrame owner) {

    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellhasFocus) {
        HelpTopic topic = (HelpTopic) value;
        if (isSelected) {
            topic.setOpaque(true);
            topic.setForeground(list.getSelectionForeground());
            topic.setBackground(list.getSelectionBackground());
            topic.setFont(new Font(topic.getFont().getName(), Font.BOLD, topic.getFont().getSize()));
        } else {
            topic.setOpaque(false);
            topic.setForeground(list.getForeground());
            topic.setBackground(list.getBackground());
            topic.setFont(new Font(topic.getFont().getName(), Font.PLAIN, topic.getFont().getSize()));
        }
        return topic;
    }
}
