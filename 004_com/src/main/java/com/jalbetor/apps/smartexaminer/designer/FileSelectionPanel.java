/*
 * Row with the read-only path field and the Browse button; its maximum height equals its preferred
 * height so the vertical box layout never stretches it taller.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FileSelectionPanel extends JPanel {
	private SettingsPage page;
	private ExamBuilderDialog dialog;

	FileSelectionPanel(SettingsPage page, LayoutManager manager, ExamBuilderDialog dialog){
		super(manager);
		this.page = page;
		this.dialog = dialog;
	}
	
	public final Dimension getMaximumSize(){
		return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
	}
}
