package com.jalbetor.apps.smartlearn;
import com.jalbetor.apps.smartlearn.service.ExamSessionService;
import com.jalbetor.apps.smartlearn.theme.DialogThemePalette;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public class ActionHandler {

	private Base base;

	private ImageIcon infoIcon = new ImageIcon(ActionHandler.class.getResource("files/images/info.png"));
	public ExamSummarySheet examSummary;
	/**
	 * Set when an exam is quit while still running.
	 */
	private Date endTime;
	private AbstractDialog reportSavingDialog;
	private JLabel reportSavingStatusLabel;
	private JProgressBar reportSavingProgressBar;
	private ExamSessionService examSessionService;

	/**
	 * Applies the shared text-area setup and margin, then switches the current font to italic.
	 */
	public static JTextArea fixTextArea(JTextArea t, boolean italize) {
		t = fixTextArea(t);
		t.setFont(t.getFont().deriveFont(Font.ITALIC));
		return t;

	}

	/**
	 * Adds a 3-pixel top and bottom margin on top of Util's setup.
	 */
	public static JTextArea fixTextArea(JTextArea t) {
		t = Util.fixTextArea(t);
		Insets margin = new Insets(3, 0, 3, 0);
		t.setMargin(margin);
		return t;

	}

	/**
	 * Help is blocked only while an exam is running and not yet ended in strict mode. At all other
	 * times it opens.
	 */
	public void showInstruction() {
		if (Util.isOnExam && !Util.examEnded) {
			if (examSummary.strictMode) {
				JOptionPane.showMessageDialog(
						Util.base,
						"Strict Mode is ON and does NOT permit showing the Help file.\n" +
								"You can read the Help document after the exam has ended.",
						"Strict Mode!", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}

		Help.getHelp(base);
	}

	/**
	 * The fallback message is shown both when desktop browsing is unsupported and when opening the
	 * browser fails.
	 */
	public void checkUpdates() {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI("http://smartlearn.acmesoft.example/update/?version=11.0.1"));

			} catch (IOException | URISyntaxException e) {
				JOptionPane.showMessageDialog(
						base,
						"<html>Please visit us at <u><b>http://smartlearn.acmesoft.example/update/</b></u><br/>" +
								"You can also follow us on facebook at <u><b>www.facebook.com/acmeexamprep</b></u>\n\n" +
								"We'ld be looking forward to seeing you.",
						"Update",
						JOptionPane.INFORMATION_MESSAGE);

			}
		} else {
			JOptionPane.showMessageDialog(
					base,
					"<html>Please visit us at <u><b>http://smartlearn.acmesoft.example/update/</b></u><br/>" +
							"You can also follow us on facebook at <u><b>www.facebook.com/acmeexamprep</b></u>\n\n" +
							"We'ld be looking forward to seeing you.",
					"Update",
					JOptionPane.INFORMATION_MESSAGE);

		}
	}

	public void visitJalbetor() {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI("http://www.acmesoft.example"));

			} catch (IOException | URISyntaxException e) {
				JOptionPane.showMessageDialog(
						base,
						"<html>Please visit us at <u><b>http://www.acmesoft.example</b></u><br/>" +
								"You can also follow us on facebook at <u><b>www.facebook.com/acmesoft</b></u>\n\n" +
								"We'ld be looking forward to seeing you.",
						"Visit Acmesoft",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(
					base,
					"<html>Please visit us at <u><b>http://www.acmesoft.example</b></u><br/>" +
							"You can also follow us on facebook at <u><b>www.facebook.com/acmesoft</b></u>\n\n" +
							"We'ld be looking forward to seeing you.",
					"Visit Acmesoft",
					JOptionPane.INFORMATION_MESSAGE);

		}
	}

	public void contactUs() {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI("http://www.acmesoft.example/contact"));

			} catch (IOException | URISyntaxException e) {
				JOptionPane.showMessageDialog(
						base,
						"<html>Please visit us at <u><b>www.acmesoft.example/contact</b></u> to contact us.<br/>" +
								"You can also drop us a message on facebook at <u><b>www.facebook.com/acmesoft</b></u>\n\n" +
								"We'ld be looking forward to meeting you.",
						"Contact us",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(
					base,
					"<html>Please visit us at <u><b>www.acmesoft.example/contact</b></u> to contact us.<br/>" +
							"You can also drop us a message on facebook at <u><b>www.facebook.com/acmesoft</b></u>\n\n" +
							"We'ld be looking forward to meeting you.",
					"Contact us",
					JOptionPane.INFORMATION_MESSAGE);

		}
	}

	private int quitPosition = 0;
	private String[] quitMessages = { "Hold on a little while Boss! An exam is currently on...do not tell me\n"
			+ "you are about to run away from this...are you?",
			"Aha! there you are again trying to runaway. Still packing your bags on this one?" };

	private ImageIcon[] quitIcons = { new ImageIcon(Base.class.getResource("files/images/runaway.png")),
			new ImageIcon(Base.class.getResource("files/images/runaway2.png")) };

	/**
	 * Outside a running exam this exits directly. During a running exam, strict mode silently
	 * ignores the request. Otherwise the user is asked to confirm, and a confirmed quit saves the
	 * report before exiting.
	 */
	public void quitApplication() {
		if (Util.isOnExam && !Util.examEnded) {
			// Strict mode does not allow quitting while an exam is running
			if (examSummary.strictMode) {
				return;
			}
			int response = JOptionPane.showConfirmDialog(base, quitMessages[quitPosition],
					"Really Quit?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, quitIcons[quitPosition]);
			// 0 is the YES answer of the confirm dialog.
			if (response == 0) {
				JOptionPane.showMessageDialog(base, "Winners Never Quit! Quitters never win!", "Last Note!",
						JOptionPane.INFORMATION_MESSAGE, new ImageIcon(Base.class.getResource("files/images/iquit.png")));
				saveQuestionTime();
				endTime = new Date();
				// Once examEnded is set, a later call skips the exam branch and goes straight to
				// continueQuitApplication.
				Util.examEnded = true;
				stopExamClocks();
				base.disablePauseButton();
				base.disableStopButton();
				// The exit is chained to a successful save. If saving fails, the application stays
				// open with the exam already ended.
				saveReportAsync(
						"Quitting Application",
						"Saving exam report before quit...",
						new Runnable() {
							@Override
							public void run() {
								continueQuitApplication();
							}
						});
				return;
			} else {
				// Alternates between the two messages and icons on each refusal. The index stays 0
				// or 1, matching both arrays.
				if (quitPosition == 0) {
					quitPosition = 1;
				} else {
					quitPosition = 0;
				}
				return;
			}
		}
		continueQuitApplication();
	}

	/**
	 * An open PUME window blocks the exit entirely, even after the report has been saved.
	 */
	private void continueQuitApplication() {
		if (PUMEUtils.isOpen) {
			JOptionPane.showMessageDialog(Util.base,
					"Sorry! You cannot quit this App while the PUME Exam window is open.");
			return;
		}

		if (Util.base.getNetworkExamLoader() != null)
			Util.base.getNetworkExamLoader().doHouseKeeping();

		if (Util.TEMP_PDF_FILE != null && Util.TEMP_PDF_FILE.exists())
			Util.TEMP_PDF_FILE.delete();

		if (Util.executor != null)
			Util.executor.shutdown();

		// Settings are saved last because System.exit ends the process and nothing after it runs.
		UserSettings.saveCurrentUserSettingsToFile();
		System.exit(0);
	}

	/**
	 * A list label that shows the profile name and icon and carries the profile's id, password and
	 * hint with it.
	 */
	private class MyListLabelModel extends JLabel {

		private String profileName;
		private int profileID;
		private String profilePassword;
		private String passwordHint;

		public MyListLabelModel(int pID, String pName, String pWord, String hint) {
			super(pName);
			this.setIcon(new ImageIcon(Base.class.getResource("files/images/profile24.png")));
			this.setHorizontalAlignment(JLabel.LEFT);
			this.setIconTextGap(5);
			this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			this.setOpaque(false);
			profileID = pID;
			profileName = pName;
			profilePassword = pWord;
			passwordHint = hint;

		}

		public String getProfileName() {
			return profileName;
		}

		public int getProfileID() {
			return profileID;
		}

		public String getProfilePassword() {
			return profilePassword;
		}

		public String getPasswordHint() {
			return passwordHint;
		}
	}

	public void saveReport() {
		examSessionService.saveReport();
	}

	// Saves the report off the UI thread behind a progress dialog, then runs onSuccess
	private void saveReportAsync(String dialogTitle, final String initialStatus, final Runnable onSuccess) {
		showReportSavingDialog(dialogTitle, initialStatus);

		// Runs on a worker thread, so the status update has to go through
		// updateReportSavingStatus, which hands the label change to the event thread.
		SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
			@Override
			protected Void doInBackground() throws Exception {
				updateReportSavingStatus(initialStatus);
				saveReportInternal();
				return null;
			}

			@Override
			protected void done() {
				hideReportSavingDialog();
				try {
					get();
					if (onSuccess != null) {
						onSuccess.run();
					}
				} catch (Exception ex) {
					Util.logRecoverableError("Failed to finalize async report save", ex);
					JOptionPane.showMessageDialog(base,
							"Report saving encountered an issue. Please check logs.",
							"Report Save Issue", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		worker.execute();
	}

	private void showReportSavingDialog(String title, String initialStatus) {
		// Disposes any earlier dialog so only one report-saving dialog and one set of status
		// fields exist at a time.
		hideReportSavingDialog();
		DialogThemePalette palette = getDialogStyles().getPalette();
		reportSavingDialog = new AbstractDialog(base, title, false, 560, 240, false);
		reportSavingDialog.partition(1);
		JPanel first = reportSavingDialog.getFirstPartition();
		first.setLayout(new BorderLayout());
		first.setBorder(BorderFactory.createEmptyBorder(18, 20, 16, 20));

		JPanel card = new JPanel(new BorderLayout(0, 12));
		card.setOpaque(true);
		card.setBackground(palette.getCardBackgroundColor());
		card.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(palette.getBorderColor()),
				BorderFactory.createEmptyBorder(14, 16, 14, 16)));

		JPanel header = new JPanel(new BorderLayout(10, 0));
		header.setOpaque(false);
		JLabel iconLabel = new JLabel(infoIcon);
		iconLabel.setOpaque(false);
		header.add(iconLabel, BorderLayout.WEST);

		JPanel headerText = new JPanel();
		headerText.setOpaque(false);
		headerText.setLayout(new BoxLayout(headerText, BoxLayout.Y_AXIS));
		JLabel headline = new JLabel("Finalizing Your Exam");
		headline.setOpaque(false);
		headline.setForeground(palette.getTextColor());
		headline.setFont(new Font("Segoe UI Semibold", Font.PLAIN, 18));
		JLabel subtitle = createDialogSubtitleLabel("Saving report data, topic insights, and coaching recommendations.");
		subtitle.setOpaque(false);
		subtitle.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		headerText.add(headline);
		headerText.add(Box.createVerticalStrut(2));
		headerText.add(subtitle);
		header.add(headerText, BorderLayout.CENTER);
		card.add(header, BorderLayout.NORTH);

		JPanel center = new JPanel(new BorderLayout(0, 10));
		center.setOpaque(false);

		JPanel statusPanel = new JPanel(new BorderLayout());
		statusPanel.setOpaque(true);
		statusPanel.setBackground(DialogThemePalette.blendColors(
				palette.getFieldBackgroundColor(), palette.getTextColor(), 0.03f));
		statusPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(palette.getBorderColor()),
				BorderFactory.createEmptyBorder(8, 10, 8, 10)));
		reportSavingStatusLabel = new JLabel();
		reportSavingStatusLabel.setOpaque(false);
		reportSavingStatusLabel.setForeground(palette.getTextColor());
		reportSavingStatusLabel.setFont(new Font("Segoe UI", Font.PLAIN, 13));
		statusPanel.add(reportSavingStatusLabel, BorderLayout.CENTER);
		center.add(statusPanel, BorderLayout.CENTER);

		reportSavingProgressBar = new JProgressBar();
		reportSavingProgressBar.setIndeterminate(true);
		reportSavingProgressBar.setStringPainted(false);
		reportSavingProgressBar.setPreferredSize(new Dimension(120, 13));
		reportSavingProgressBar.setBackground(DialogThemePalette.blendColors(
				palette.getFieldBackgroundColor(), palette.getBorderColor(), 0.25f));
		reportSavingProgressBar.setForeground(DialogThemePalette.blendColors(
				palette.getButtonBackgroundColor(), palette.getTextColor(), 0.20f));
		center.add(reportSavingProgressBar, BorderLayout.SOUTH);

		card.add(center, BorderLayout.CENTER);

		JLabel footer = createDialogSubtitleLabel("This may take a few seconds depending on exam size.");
		footer.setOpaque(false);
		footer.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		card.add(footer, BorderLayout.SOUTH);

		first.add(card, BorderLayout.CENTER);

		// A null status falls back to "Processing...".
		updateReportSavingStatus(initialStatus == null ? "Processing..." : initialStatus);
		// The user cannot close the dialog while the save is running. It goes away only through
		// hideReportSavingDialog.
		reportSavingDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		reportSavingDialog.setResizable(false);
		reportSavingDialog.showDialog();
	}

	private void updateReportSavingStatus(final String status) {
		// A null or blank status is ignored, so the previous step text stays on screen.
		if (status == null || status.trim().isEmpty()) {
			return;
		}
		// The label and bar may be disposed and nulled by hideReportSavingDialog before this
		// runnable runs, hence the null checks inside.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (reportSavingStatusLabel != null) {
					reportSavingStatusLabel.setText(
							"<html><b>Current step:</b> " + escapeHtml(status) + "</html>");
				}
				if (reportSavingProgressBar != null) {
					reportSavingProgressBar.setToolTipText(status);
				}
			}
		});
	}

	private String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		// The label renders HTML, so markup characters in the status must be escaped. "&" is
		// replaced first so the entities added afterwards are not escaped twice. For example, "a<b
		// & c" becomes "a&lt;b &amp; c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void hideReportSavingDialog() {
		if (reportSavingDialog != null) {
			reportSavingDialog.dispose();
			reportSavingDialog = null;
			reportSavingStatusLabel = null;
			reportSavingProgressBar = null;
		}
	}

}
