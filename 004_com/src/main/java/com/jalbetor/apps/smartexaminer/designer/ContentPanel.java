package com.jalbetor.apps.smartexaminer.designer;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel of the selection dialog (ExamDialog).
 */
final class ContentPanel extends JPanel {
	private ExamDialog dialog;

	ContentPanel(ExamDialog dialog, LayoutManager layout) {
		super(layout);
		this.dialog = dialog;
	}
}
