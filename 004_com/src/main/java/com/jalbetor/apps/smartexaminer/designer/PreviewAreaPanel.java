/*
 * Gives the preview canvas one fixed size: four fifths of the parent's width, and the owner's
 * design-area height with a floor of 500 pixels. The minimum and maximum sizes return that same
 * size, so layouts can neither stretch nor shrink the panel.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationPanel;

import java.awt.Dimension;

/**
 * Shows the question's design on the preview canvas, sized like the design area.
 */
final class PreviewAreaPanel extends ApplicationPanel {

	private QuestionEditorPanel owner;

	PreviewAreaPanel(QuestionEditorPanel qep, PreviewCanvas canvas) {
		super(canvas);
		this.owner = qep;
	}

	@Override
	public final Dimension getMinimumSize() {
		return this.getPreferredSize();
	}

	@Override
	public final Dimension getPreferredSize() {
		// For example, a parent 1000 pixels wide with a design height of 420 gives 800 by 500.
		return new Dimension((int) ((double) this.getParent().getWidth() * 0.8), Math.max(this.owner.designAreaHeight, 500));
	}

	@Override
	public final Dimension getMaximumSize() {
		return this.getPreferredSize();
	}
}
