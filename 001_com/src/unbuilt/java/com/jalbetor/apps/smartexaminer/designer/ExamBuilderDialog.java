/*
 * Modal two-page wizard that builds an Exam from a question file. The settings and preview pages
 * are cards in one CardLayout, keyed by their getTitle values, and each page switches to the
 * other. Because the dialog is modal, the constructor's setVisible call blocks until a page
 * disposes the dialog, after which getExam returns the result.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.CardLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JPanel;

public final class ExamBuilderDialog extends JDialog {

	private JPanel contentPanel;
	Choice result;

	File file;
	Exam exam;

	private WizardPanel[] pages;

	public ExamBuilderDialog(Window owner, File questionFile, Choice initialChoice) {
		super(owner, "Question File Exam Builder");

		setModal(true);

		result = initialChoice;

		this.file = questionFile;

		contentPanel = new JPanel(new CardLayout());
		setContentPane(contentPanel);

		initPages();

		// Briefly resizes the dialog after it opens to force a relayout
		new Thread(new DialogResizer(this)).start();

		setSize(700, 500);
		setLocationRelativeTo(owner);
		// The resizer thread is started before this blocking call so it runs while the dialog is
		// open.
		setVisible(true);
	}

	private void initPages() {
		pages = new WizardPanel[2];

		pages[0] = new SettingsWizardPage(this);
		pages[1] = new PreviewWizardPage(this);

		pages[0].setNeighbors(null, pages[1]);
		pages[1].setNeighbors(pages[0], null);

		for (final WizardPanel page2 : pages) {
			contentPanel.add(page2, page2.getTitle());
		}
	}

	public final Exam getExam() {
		return exam;
	}
}
