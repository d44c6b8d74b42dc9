/*
 * Shows the About dialog, building it only when the static field ExamAndExamineeActions.dialog is
 * null; otherwise whatever dialog that field already holds is shown unchanged. The dialog's three
 * partitions carry an icon and a description, a grid of contact details with a Like button, and a
 * version line with a logo. The Like button's listener also uses the shared field as the owner of
 * its message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Builds the About dialog into ExamAndExamineeActions.dialog and displays it.
 */
final class AboutDialogOpener implements Runnable {
	
	AboutDialogOpener() { }
	
	@Override
	public final void run() {
		if(ExamAndExamineeActions.dialog == null) {
			ExamAndExamineeActions.dialog = new PartitionDialog(AppUtil.mainFrame, "About SmartExaminer Manager", true, 600, 480, false);
			ExamAndExamineeActions.dialog.setPartitions(3);
			ExamAndExamineeActions.dialog.setResizable(false);
			JPanel firstPanel = ExamAndExamineeActions.dialog.getFirstPanel();
			JPanel secondPanel = ExamAndExamineeActions.dialog.getSecondPanel();
			JPanel thirdPanel = ExamAndExamineeActions.dialog.getThirdPanel();
			firstPanel.setLayout(new BorderLayout());
			thirdPanel.setLayout(new BorderLayout());
			
			// The path has no leading '/', so it resolves relative to MainFrame's package.
			JLabel iconLabel = new JLabel(new ImageIcon(MainFrame.class.getResource("files/images/icon100.png")));
			// createEmptyBorder takes top, left, bottom and right, so the icon gets a 10 pixel gap
			// below it and to its right.
			iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
			firstPanel.add(iconLabel, BorderLayout.WEST);
			
			JTextArea textArea = AppUtil.styleTextArea(new JTextArea());
			textArea.setText("SmartExaminer Manager\u00AE" +
							 "\n\nA Software designed to manage Exams and Examinees for SmartExaminer - A Computer Based Testing Package." +
							 "\n\nBrought to you by Exemplar Labs. This is just another way we make life smarter by making you smarter.");
			firstPanel.add(textArea, BorderLayout.CENTER);
			
			// In each label and value pair, both calls share the first number (0 here, 4 for
			// phone, 5 for the Like button), while the label passes 0 and the value passes 1 in
			// the second and fifth numbers.
			AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Address (CA): ")), 0, 0, 1, 1, 0, 0, secondPanel);
			AppUtil.addToGrid(new JLabel("100 Example Street, Sampletown, Canada."), 0, 1, 1, 1, 1, 0, secondPanel);
			
			AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Address (NG): ")), 1, 0, 1, 1, 0, 0, secondPanel);
			AppUtil.addToGrid(new JLabel("No. 1 Sample Close, Exampleville, Nigeria."), 1, 1, 1, 1, 1, 0, secondPanel);
			
			AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Website: ")), 2, 0, 1, 1, 0, 0, secondPanel);
			AppUtil.addToGrid(new JLabel("www.exemplarlabs.example"), 2, 1, 1, 1, 1, 0, secondPanel);
			
			AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Email: ")), 3, 0, 1, 1, 0, 0, secondPanel);
			AppUtil.addToGrid(new JLabel("info@exemplarlabs.example, sales@exemplarlabs.example, support@exemplarlabs.example"), 3, 1, 1, 1, 1, 0, secondPanel);
			
			AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Phone: ")), 4, 0, 1, 1, 0, 0, secondPanel);
			AppUtil.addToGrid(new JLabel("+234(000)000-0000 [NG], +1(555)010-0100 [CA]"), 4, 1, 1, 1, 1, 0, secondPanel);
			
			JButton likeButton = new JButton("Like");
			// The listener's constructor ignores this argument.
			likeButton.addActionListener(new LikeButtonListener(this));
			AppUtil.addToGrid(likeButton, 5, 0, 1, 1, 0, 0, secondPanel);
			
			// The year is read once, when the dialog is built; because the built dialog is reused,
			// later openings still show the year of the first opening.
			textArea = AppUtil.styleTextArea(new JTextArea(
					"SmartExaminer Manager\u00AE Version 2.1.5" +
					"\n\u00A92014-" + Calendar.getInstance().get(Calendar.YEAR) + " Exemplar Labs\u00AE...making life Smarter!"
					));
			
			thirdPanel.add(textArea, BorderLayout.CENTER);
			
			// The 20 pixel left border spaces the logo from the text before it.
			JLabel logoLabel = new JLabel(new ImageIcon(MainFrame.class.getResource("files/images/jalbetor_about_logo.png")));
			logoLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
			thirdPanel.add(logoLabel, BorderLayout.EAST);
		}
		
		// Runs whether the dialog was just built or reused.
		ExamAndExamineeActions.dialog.showDialog();
	}
}
