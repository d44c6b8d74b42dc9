/*
 * A header label that reports its parent's width as its preferred width, so each section header
 * spans the whole form row; the height stays the label's own.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JLabel;

final class ParentWidthLabel3
extends JLabel {
    private MultipleChoiceEditor owner;

    ParentWidthLabel3(MultipleChoiceEditor multipleChoiceEditor, String text) {
        super(text);
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final Dimension getPreferredSize() {
        MultipleChoiceEditor multipleChoiceEditor = this.owner;
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }
}
