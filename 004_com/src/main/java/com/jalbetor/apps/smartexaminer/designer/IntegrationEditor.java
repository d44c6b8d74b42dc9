package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The content of the exam's "SmartSkool Integration" section: the integration fields of the
 * navigation panel.
 */
final class IntegrationEditor extends JPanel {
	private final ExamDetailsPanel owner;

	IntegrationEditor(ExamDetailsPanel owner, NavigationPanel navigationPanel) {
		super(new BorderLayout());
		this.owner = owner;
		add(navigationPanel);
	}
}
