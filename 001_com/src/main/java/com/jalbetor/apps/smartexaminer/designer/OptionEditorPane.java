/*
 * A rich-text editor used for every field of the multiple-choice form, sized to its parent's width
 * with the height HTMLEditorPane wants.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class OptionEditorPane
extends HTMLEditorPane {
    private MultipleChoiceEditor owner;

    OptionEditorPane(MultipleChoiceEditor multipleChoiceEditor, int weight, String ... omittedTools) {
        super(weight, omittedTools);
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final Dimension getPreferredSize() {
        MultipleChoiceEditor multipleChoiceEditor = this.owner;
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {
        // Maximum equals preferred, so a BoxLayout never stretches it past its content height.
        return this.getPreferredSize();
    }

    @Override
    public final Dimension getMinimumSize() {
        // A 20-pixel floor keeps an empty editor from collapsing.
        return new Dimension(this.getPreferredSize().width, 20);
    }
}
