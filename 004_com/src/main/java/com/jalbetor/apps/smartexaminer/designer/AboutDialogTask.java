/*
 * Builds the modal About dialog the first time it runs and shows it centred every time it runs.
 * The dialog is stored in the static DocumentController.aboutDialog field, so the panels, images
 * and text are assembled only once. Later runs only call showCentered. The dialog has three
 * panels. The top one holds a logo beside a wrapped description. The middle one holds a grid of
 * contact rows and a Like button. The bottom one holds version text beside a second logo.
 * DocumentController queues this task with SwingUtilities.invokeLater, so building and showing
 * happen on the event dispatch thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

final class AboutDialogTask implements Runnable {
	@Override
	public final void run() {
		// Only the first run builds anything; because the dialog is kept, none of the content
		// below is refreshed on later opens.
		if (DocumentController.aboutDialog == null) {
			DocumentController.aboutDialog = new PartitionDialog(AppState.frame, "About SmartExaminer Designer", true, 580, 480, false);
			DocumentController.aboutDialog.setPartitions(3);
			DocumentController.aboutDialog.setResizable(false);

			JPanel top = DocumentController.aboutDialog.getFirstPanel();
			JPanel middle = DocumentController.aboutDialog.getSecondPanel();
			JPanel bottom = DocumentController.aboutDialog.getThirdPanel();

			top.setLayout(new BorderLayout());
			bottom.setLayout(new BorderLayout());

			// getResource resolves the image path relative to DesignerFrame's package; the empty
			// border leaves 10 pixels below and to the right of the logo.
			JLabel iconLabel;
			(iconLabel = new JLabel(new ImageIcon(DesignerFrame.class.getResource("files/images/logo100.png"))))
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
			top.add(iconLabel, BorderLayout.WEST);

			JTextArea aboutContent;
			(aboutContent = DocumentController.styleTextArea(new JTextArea()))
				.setText("SmartExaminer Designer\u00ae\n\nA Software designed to build Smart Questions for use on SmartExaminer - A Computer Based Testing Package.\n\nBrought to you by Quillbyte. This is just another way we make life smarter by making you smarter.");
			top.add(aboutContent, BorderLayout.CENTER);

			//Middle portion
			AppState.addToGrid(DocumentController.boldLabel(new JLabel("Address (NG): ")), 1, 0, 1, 1, 0, 0, middle);
			// Each contact row pairs a bold caption with its text by giving both the same second
			// argument; the caption gets 0 and the text 1 in the third and sixth arguments.
			AppState.addToGrid(new JLabel("No. 1 Sample Street, Example District, Example City."), 1, 1, 1, 1, 1, 0, middle);
			AppState.addToGrid(DocumentController.boldLabel(new JLabel("Website: ")), 2, 0, 1, 1, 0, 0, middle);
			AppState.addToGrid(new JLabel("www.quillbyte.example"), 2, 1, 1, 1, 1, 0, middle);
			AppState.addToGrid(DocumentController.boldLabel(new JLabel("Email: ")), 3, 0, 1, 1, 0, 0, middle);
			AppState.addToGrid(new JLabel("info@quillbyte.example, sales@quillbyte.example, support@quillbyte.example"), 3, 1, 1, 1, 1, 0, middle);
			AppState.addToGrid(DocumentController.boldLabel(new JLabel("Phone: ")), 4, 0, 1, 1, 0, 0, middle);
			AppState.addToGrid(new JLabel("+000 (000) 000-0000 [NG], +1 (555) 010-0000 [CA]"), 4, 1, 1, 1, 1, 0, middle);

			JButton likeButton;
			(likeButton = new JButton("Like")).addActionListener(new LikeButtonListener(this));

			// The Like button sits alone in the row after the contact rows, and its listener is
			// handed this task.
			AppState.addToGrid(likeButton, 5, 0, 1, 1, 0, 0, middle);

			// The end year is read from the calendar when the dialog is built, so a dialog kept
			// across a year change keeps showing the earlier year.
			JTextArea versionText = DocumentController.styleTextArea(new JTextArea("SmartExaminer Designer\u00AE Version 4.0.0" + "\n\u00A92014-" + Calendar.getInstance().get(Calendar.YEAR) + " Quillbyte\u00AE...making life Smarter!"));

			bottom.add(versionText, BorderLayout.CENTER);
			JLabel vendorLabel;
			(vendorLabel = new JLabel(new ImageIcon(DesignerFrame.class.getResource("files/images/jalbetor_about_logo.png"))))
				.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
			bottom.add(vendorLabel, BorderLayout.EAST);
		}
		DocumentController.aboutDialog.showCentered();
	}
}
