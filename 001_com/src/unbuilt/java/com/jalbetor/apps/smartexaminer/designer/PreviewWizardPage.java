/*
 * Second wizard page: reads the chosen question file into a fresh Exam with one paper, then lists
 * the exam and its questions for preview. setStep(3), called when the settings page advances,
 * clears the list, shows a loading dialog and hands the read to DesignerContext.executor. The
 * reader is picked by file extension, and the filled list is published back on the Swing thread.
 * Selecting an entry drives PreviewSelectionListener, and Finish disposes the dialog.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.readers.QuestionFormat;
import com.jalbetor.apps.smartexaminer.designer.readers.QuestionReader;
import com.jalbetor.apps.smartexaminer.designer.readers.RtfReader;
import com.jalbetor.apps.smartexaminer.designer.readers.TextQuestionReader;
import com.jalbetor.apps.smartexaminer.designer.readers.word.ChainedDocConverter;
import com.jalbetor.apps.smartexaminer.designer.readers.word.DocToImageConverter;
import com.jalbetor.apps.smartexaminer.designer.readers.word.XwpfWordFileReader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

final class PreviewWizardPage extends WizardPanel {

	private JPanel buttonPanel;
	private JPanel contentPanel;

	JScrollPane scrollPane;
	JEditorPane previewPane;

	JList questionList;
	private AbstractListModel listModel;
	/**
	 * Backing list for QuestionListModel: after a read it holds the Exam first, then the paper's
	 * questions.
	 */
	ArrayList questions;

	boolean loaded = false;

	private ExamBuilderDialog dialog;

	public PreviewWizardPage(ExamBuilderDialog parent) {
		super();
		dialog = parent;
		nextButton.setText("Finish");
		content.setLayout(new BorderLayout());

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setBackground(new Color(0xDDDDDD));
		buttonPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, ColorPalette.borderColor),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		final JLabel title = DesignerContext.styleLabel(new JLabel("Preview Questions"));
		title.setOpaque(false);
		final JLabel desc = new JLabel(" - See how the questions would appear");
		desc.setOpaque(false);
		buttonPanel.add(title);
		buttonPanel.add(desc);
		content.add(buttonPanel, BorderLayout.NORTH);

		BorderLayout layout = new BorderLayout();
		layout.setHgap(20);
		contentPanel = new JPanel(layout);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		JPanel filePanel = new JPanel();
		filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.LINE_AXIS));
		filePanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.LIGHT_GRAY),
				"Question Delimeter"));

		questions = new ArrayList();
		listModel = new QuestionListModel(this, parent);
		questionList = new JList(listModel);
		questionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		questionList.setCellRenderer(new QuestionCellRenderer(this, parent));
		questionList.addListSelectionListener(new PreviewSelectionListener(this, parent));
		contentPanel.add(new QuestionListPanel(this, questionList, parent), BorderLayout.WEST);

		// The first argument is the content type, so the pane starts as HTML with a blank white
		// body.
		previewPane = new PreviewEditorPane2(this, "text/html", "<html><body style=\"background-color:white\"></body></html>", parent);

		previewPane.setEditable(false);
		previewPane.setFocusable(false);
		previewPane.setOpaque(true);
		previewPane.setBackground(Color.WHITE);

		scrollPane = new JScrollPane(previewPane);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		content.add(contentPanel, BorderLayout.CENTER);
	}

	@Override
	public final void onNext() {
		// Disposing the modal dialog lets its constructor return to the caller.
		dialog.dispose();

		if (dialog.result == null)
			return;
		final Choice choice = dialog.result;
		final Exam exam = dialog.exam;
	}

	@Override
	public final void onPrevious() {
		// Switches the shared CardLayout to the page held in next, using its card title, and sets
		// that page to step 1.
		final CardLayout layout = (CardLayout) getParent().getLayout();
		layout.show(getParent(), next.getTitle());
		next.setStep(1);
	}

	@Override
	public final void setStep(int step) {
		// Only step 3 triggers a read; any other step value does nothing.
		if (step == 3) {
			questions.clear();
			previewPane.setText("<html><body></body></html>");

			// The exam title is the file name up to its first dot. For example, "bio.quiz.txt"
			// gives "bio" before toDisplayText. A name without a dot makes indexOf return -1, and
			// substring then throws.
			final Exam exam = new Exam(DesignerContext.toDisplayText(dialog.file.getName().substring(0, dialog.file.getName().indexOf("."))), "", "", 0, null);
			final Paper2 paper = new Paper2("Paper 1", "", "", 0, exam);
			exam.addPaper(paper);

			// The loading dialog is shown before the background task starts, and the finally block
			// below closes it however the task ends.
			ProjectController.showLoadingDialog("Processing...", "Reading Questions...please wait!", dialog);

			DesignerContext.executor.execute(() -> {
				try {
					File file = dialog.file;
					QuestionFormat delimiter = ((SettingsWizardPage) next).getSelectedDelimiter();
					QuestionReader reader = null;

					// Extension checks ignore case and surrounding spaces. An unmatched extension
					// leaves reader null, so only the exam itself is listed.
					if (dialog.file.getName().toLowerCase().trim().endsWith(".txt")) {
						reader = new TextQuestionReader();
					} else if (dialog.file.getName().toLowerCase().trim().endsWith(".rtf")) {
						reader = new RtfReader();
					} else if (dialog.file.getName().toLowerCase().trim().endsWith(".docx") || dialog.file.getName().toLowerCase().trim().endsWith(".doc")) {
						// Word files are converted first, and the Word reader receives the
						// converted file, not the original.
						try {
							ChainedDocConverter converter = new ChainedDocConverter(new DocToImageConverter());

							file = converter.convert(dialog.file);
						} catch (Exception exp) {
							exp.printStackTrace();

							ProjectController.closeLoadingDialog();
							ProjectController.replaceBusyMessage("An Error was discovered while reading file. \nPlease check the file and try again.", "File Read Error");
							return;
						}

						reader = new XwpfWordFileReader();
					}

					if (reader != null)
						reader.read2(file, paper, delimiter);

					// List changes and the dialog's exam are set on the Swing thread, because the
					// JList reads this list directly.
					SwingUtilities.invokeLater(() -> {
						questions.add(exam);
						questions.addAll(paper.getQuestions());

						dialog.exam = exam;

						// QuestionListModel fires no change events, so swapping in an empty model
						// and back makes the JList re-read its size and elements.
						questionList.setModel(new DefaultListModel());
						questionList.setModel(listModel);
					});
				} finally {
					ProjectController.closeLoadingDialog();
				}
			});
		}
	}

	@Override
	public final String getTitle() {
		return "previewWizard";
	}
}
