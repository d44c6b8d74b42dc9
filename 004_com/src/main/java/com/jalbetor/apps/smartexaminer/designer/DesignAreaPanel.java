/*
 * Design canvas panel in the edit form, sized from its parent's width and the owner's
 * designAreaHeight, which ResizeListener updates when the panel's edges are dragged.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationPanel;

import java.awt.Dimension;

final class DesignAreaPanel extends ApplicationPanel {

    private QuestionEditorPanel owner;

    DesignAreaPanel (QuestionEditorPanel qep, DragAndDropDesignIntegrator integrator) {
        super(integrator);
        this.owner = qep;
    }

    @Override
    public final Dimension getMinimumSize () {
        // Minimum equals preferred, so the Y-axis form layout cannot shrink the design area below
        // its dragged or default height.
        return this.getPreferredSize();
    }

    @Override
    public final Dimension getPreferredSize () {
        // A parent width of 1000 gives a width of 800; designAreaHeight 0 gives a height of 500,
        // and 720 gives 720.
        return new Dimension((int) ((double) this.getParent().getWidth() * 0.8), Math.max(this.owner.designAreaHeight, 500));
    }

    @Override
    public final Dimension getMaximumSize () {
        return new Dimension(super.getMaximumSize().width, Math.max(this.owner.designAreaHeight, 650));
    }

}
