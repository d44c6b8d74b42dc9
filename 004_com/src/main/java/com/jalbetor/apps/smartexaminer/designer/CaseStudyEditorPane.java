/*
 * HTML editor for case study text that spans its parent's full width, since the panel margin is 0,
 * and keeps at least 70 pixels of height.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class CaseStudyEditorPane extends HTMLEditorPane {

    private QuestionEditorPanel owner;


    CaseStudyEditorPane (QuestionEditorPanel qep, UIWeight options) {
        super(options);
        this.owner = qep;
    }


    @Override
    public final Dimension getPreferredSize () {
        // getParent() is dereferenced here, so the pane must be in a container before its size is
        // asked for.
        return new Dimension(this.getParent().getWidth() - QuestionEditorPanel.getPanelMargin(), super.getPreferredSize().height);
    }


    @Override
    public final Dimension getMinimumSize () {
        return new Dimension(this.getPreferredSize().width, 70);
    }

}
