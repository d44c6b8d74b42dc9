/*
 * Highlights a non-root criteria panel while the mouse is over it. On entry its border line turns
 * blue, and on exit it goes back to the shared border color, keeping the 5-pixel top and bottom
 * gap. A first child gets a plain line border, and later children get a titled one showing their
 * connector.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

/**
 * Represents the mouse hovering listener of a CriteriaPanel
 */
final class CriteriaHoverListener extends MouseAdapter {
	private CriteriaPanel panel;
	
	CriteriaHoverListener(CriteriaPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void mouseEntered(MouseEvent me) {
		// Root panels keep their border unchanged. Inside this branch the isRoot test in the
		// condition is always false, so only isFirstChild decides between a plain and a titled
		// border.
		if (!this.panel.criteria.isRoot()) {
			this.panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0,5, 0), (
	        		(this.panel.criteria.isRoot() || (!this.panel.criteria.isRoot() && this.panel.criteria.isFirstChild()) ? 
	        				BorderFactory.createLineBorder(Color.BLUE) :
	        					BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLUE), 
	            					this.panel.criteria.getConnector().toString())))));
		}
	}
	
	@Override
	public final void mouseExited(MouseEvent me) {
		if (!this.panel.criteria.isRoot()) {
			// Rebuilds the same border that the constructor and the connector change listener
			// build, so leaving the panel restores its normal look.
			this.panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0,5, 0), (
	        		(this.panel.criteria.isRoot() || (!this.panel.criteria.isRoot() && this.panel.criteria.isFirstChild()) ? 
	        				BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR) :
	        					BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR), 
	            					this.panel.criteria.getConnector().toString())))));
		}
	}
}
