/*
 * Section heading label that spans its parent's width minus the panel margin and keeps its own
 * preferred height; the parent must be set before it is sized.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JLabel;

final class HeadingLabel extends JLabel {

    private QuestionEditorPanel owner;

    HeadingLabel (QuestionEditorPanel qep, String name) {
        super(name);
        this.owner = qep;
    }


    @Override
    public final Dimension getPreferredSize () {
        return new Dimension(this.getParent().getWidth() - QuestionEditorPanel.getPanelMargin(), super.getPreferredSize().height);
    }

}
