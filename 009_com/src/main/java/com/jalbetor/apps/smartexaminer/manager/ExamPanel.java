/*
 * Keeps its layout's preferred width but reports a minimum height of 250 pixels, so layouts and
 * split dividers that honour minimum sizes stop there.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class ExamPanel extends JPanel {
	private ExamineePanel2 owner;
	ExamPanel(ExamineePanel2 owner, LayoutManager layout) {
		super(layout);
		this.owner = owner;
	}
	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(super.getPreferredSize().width, 250);
	}
}
