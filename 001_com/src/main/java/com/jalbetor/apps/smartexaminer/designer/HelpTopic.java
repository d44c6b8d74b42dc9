/*
 * A list entry label that displays the topic name formatted by AppState.formatName while keeping
 * the raw name, which HelpFrame matches against, and the topic's HTML body; it also serves as its
 * own list cell component.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public final class HelpTopic extends JLabel {
    private String topicName;
    private String topicContent;

    HelpTopic(String topicName, String topicContent) {
        super(AppState.formatName(topicName));
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.topicName = topicName;
        this.topicContent = topicContent;
    }

    public final String getTopicName() {
        return topicName;
    }

    public final String getTopicContent() {
        return topicContent;
    }
}
