/*
 * Read-only HTML pane in the preview tab. Its width tracks the wider of the preview scroll
 * viewport, less 30 pixels, and the preview canvas area.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;

final class HtmlPreviewPane extends JEditorPane {

    private QuestionEditorPanel owner;


    HtmlPreviewPane (QuestionEditorPanel qep, String contentType, String text) {
        super(contentType, text);
        this.owner = qep;
    }


    @Override
    public final Dimension getMinimumSize () {
        return new Dimension(this.getPreferredSize().width, 20);
    }

    @Override
    public final Dimension getMaximumSize () {
        return this.getPreferredSize();
    }

    @Override
    public final Dimension getPreferredSize () {
        // A scroll width of 900 and an area width of 800 give 870; a scroll width of 700 and an
        // area width of 800 give 800.
        int preferredWidth = Math.max(this.owner.previewScroll.getWidth() - 30, this.owner.previewArea.getWidth());
        return new Dimension(preferredWidth, super.getPreferredSize().height);
    }
}
