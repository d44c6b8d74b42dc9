/*
 * HTML editor for the instruction text. It is as wide as its parent minus the panel margin, and
 * its height ranges from 20 pixels up to its preferred height.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class InstructionEditorPane extends HTMLEditorPane {

    private QuestionEditorPanel owner;


    InstructionEditorPane (QuestionEditorPanel qep, UIWeight options) {
        super(options);
        this.owner = qep;
    }

    @Override
    public final Dimension getPreferredSize () {
        return new Dimension(this.getParent().getWidth() - QuestionEditorPanel.getPanelMargin(), super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize () {
        return new Dimension(this.getPreferredSize().width, 20);
    }

    @Override
    public final Dimension getMaximumSize () {
        // Maximum equals preferred, so the Y-axis BoxLayout of the form does not stretch the
        // editor to fill spare height.
        return this.getPreferredSize();
    }

}
