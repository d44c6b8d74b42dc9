/*
 * Builds the About dialog the first time it runs and shows it on every run. The dialog is cached
 * in the static MainMenu.aboutDialog, so later runs only call showDialog. The header holds a logo
 * image and a styled text area. The body is a grid of bold captions with contact details and a
 * Like button. The footer has a version line with the year and a second image.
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
		// Null only before the first run, so this whole block runs once per application session
		// and edits to it show only after a restart.
		if (MainMenu.aboutDialog == null) {
			MainMenu.aboutDialog = new BaseDialog(AppState.parentWindow, "About SmartExaminer Designer", true, 580, 480, false);
			MainMenu.aboutDialog.setCloseOperation(3);
			MainMenu.aboutDialog.setResizable(false);

			JPanel b1 = MainMenu.aboutDialog.getHeaderPanel();
			JPanel c1 = MainMenu.aboutDialog.getBodyPanel();
			JPanel d1 = MainMenu.aboutDialog.getFooterPanel();

			b1.setLayout(new BorderLayout());
			d1.setLayout(new BorderLayout());

			JLabel logo = new JLabel(new ImageIcon(MainFrame.class.getResource("files/images/logo100.png")));
			logo.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
			b1.add(logo, BorderLayout.WEST);

			JTextArea ta = MainMenu.styleTextArea(new JTextArea());
			ta.setText("SmartExaminer Designer\u00AE\n\nA Software designed to build Smart Questions for use on SmartExaminer - A Computer Based Testing Package.\n\nBrought to you by Acmesoft. This is just another way we make life smarter by making you smarter.");
			b1.add(ta, BorderLayout.CENTER);

			// Across these calls the second argument runs 1 to 5 down the rows, and the third is 0
			// for the bold captions and 1 for their values.
			AppState.addToGrid(MainMenu.boldLabel(new JLabel("Address (NG): ")), 1, 0, 1, 1, 0, 0, c1);
			AppState.addToGrid(new JLabel("No. 1 Sample Street, Sample District, Sample City."), 1, 1, 1, 1, 1, 0, c1);
			AppState.addToGrid(MainMenu.boldLabel(new JLabel("Website: ")), 2, 0, 1, 1, 0, 0, c1);
			AppState.addToGrid(new JLabel("www.acmesoft.example"), 2, 1, 1, 1, 1, 0, c1);
			AppState.addToGrid(MainMenu.boldLabel(new JLabel("Email: ")), 3, 0, 1, 1, 0, 0, c1);
			AppState.addToGrid(new JLabel("info@acmesoft.example, sales@acmesoft.example, support@acmesoft.example"), 3, 1, 1, 1, 1, 0, c1);
			AppState.addToGrid(MainMenu.boldLabel(new JLabel("Phone: ")), 4, 0, 1, 1, 0, 0, c1);
			AppState.addToGrid(new JLabel("+000 (000) 000-0000 [NG], +1 (555) 010-0000 [CA]"), 4, 1, 1, 1, 1, 0, c1);

			JButton likeUsBtn = new JButton("Like");
			likeUsBtn.addActionListener(new LikeUsListener(this));

			AppState.addToGrid(likeUsBtn, 5, 0, 1, 1, 0, 0, c1);

			// The year is read from the system clock when the dialog is first built and stays
			// fixed for the life of the cached dialog.
			JTextArea ft = MainMenu.styleTextArea(new JTextArea("SmartExaminer Designer\u00AE Version " + "2.1.5" + "\n" + "\u00A9" + Calendar.getInstance().get(Calendar.YEAR) + " Acmesoft\u00AE...making life Smarter!"));
			d1.add(ft, BorderLayout.CENTER);

			JLabel vendorLogo = new JLabel(new ImageIcon(MainFrame.class.getResource("files/images/jalbetor_about_logo.png")));
			vendorLogo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

			d1.add(vendorLogo, BorderLayout.EAST);
		}

		MainMenu.aboutDialog.showDialog();
	}

}
