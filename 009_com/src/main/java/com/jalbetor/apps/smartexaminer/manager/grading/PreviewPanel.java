package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationPanel;

import java.awt.Dimension;

/**
 * Hosts the preview integrator in an ApplicationPanel and pins its maximum and minimum size to its
 * preferred size, so layouts neither stretch nor shrink it.
 */
final class PreviewPanel extends ApplicationPanel {
	private DesignQuestion owner;
	
	PreviewPanel(DesignQuestion owner, PreviewIntegrator integrator) {
        super(integrator);
        this.owner = owner;
    }
	
	public Dimension getMaximumSize() {
		return this.getPreferredSize();
	}
	
	public Dimension getMinimumSize() {
		return this.getPreferredSize();
	}
}
