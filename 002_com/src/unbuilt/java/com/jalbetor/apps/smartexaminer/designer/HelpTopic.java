/*
 * List entry for one help topic: a transparent, padded label that displays AppState.toSlug of the
 * title, while the full title and the HTML content are kept for lookup and display.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public final class HelpTopic extends JLabel
{
    /**
     * HelpFrame matches against this raw title, not against the label's text.
     */
    private String title;
    private String content;
    
    HelpTopic(final String title, final String content) {
        super(AppState.toSlug(title));
        this.setOpaque(false);
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.title = title;
        this.content = content;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    public final String getContent() {
        return this.content;
    }
}
