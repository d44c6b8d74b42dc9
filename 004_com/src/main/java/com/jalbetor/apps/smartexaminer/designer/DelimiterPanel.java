/*
 * Holds the delimiter radio buttons and caps its size in the vertical box: height fixed at
 * preferred, width at least that of the file selection panel above.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class DelimiterPanel extends JPanel {
	private SettingsPage page;
	private ExamBuilderDialog dialog;
	private JPanel	fileSelectionPanel;

	DelimiterPanel(SettingsPage page, ExamBuilderDialog dialog, FileSelectionPanel fileSelectionPanel){
		super();
		this.page = page;
		this.dialog = dialog;
		this.fileSelectionPanel = fileSelectionPanel;
	}
	
	public final Dimension getMaximumSize(){
		return new Dimension(Math.max(fileSelectionPanel.getWidth(), super.getMaximumSize().width), getPreferredSize().height);
	}
}
