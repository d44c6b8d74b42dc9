/*
 * An HTMLEditorPane owned by a QuestionEditorPanel and built from a UIWeight. Its preferred width
 * is the parent's width minus that panel's margin, with its own height, a 20-pixel minimum and a
 * maximum equal to preferred.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class ExplanationEditorPane
extends HTMLEditorPane {
    private QuestionEditorPanel owner;

    ExplanationEditorPane(QuestionEditorPanel qep, UIWeight options) {
        super(options);
        this.owner = qep;
    }

    @Override
    public final Dimension getPreferredSize() {
        // Example: a 600-pixel parent and a margin of 20 give a preferred width of 580.
        return new Dimension(this.getParent().getWidth() - QuestionEditorPanel.getPanelMargin(), super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(this.getPreferredSize().width, 20);
    }

    @Override
    public final Dimension getMaximumSize() {
        return this.getPreferredSize();
    }
}
