/*
 * Edits one exam at a time. The constructor builds a read-only help text panel and a property
 * table panel, which callers fetch through getTopPanel and getTablePanel, while initComponents
 * lays out the title, code, branding and HTML editor rows on a grid. loadExam first calls
 * saveChanges, so the fields are written back into the previous exam before they are refilled from
 * the new one. saveChanges cleans the title, resolves name clashes, validates the code and copies
 * the remaining widgets into the exam.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.editor.BaseEditorPanel;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ExamEditorPanel extends BaseEditorPanel {

	/**
	 * Exam currently shown; it is null until the first loadExam, and saveChanges does nothing
	 * while it is null.
	 */
	Exam exam;

	private JPanel topPanel;
	private JPanel tablePanel;

	/**
	 * Built with null settings, which loadExam replaces through setSettings.
	 */
	private ExamSettingsTableModel propertyModel;
	JTextField bannerField;
	JLabel colorLabel;
	JTextField backgroundField;
	private JTable propertyTable;

	public ExamEditorPanel() {
		final ExamEditorPanel self = this;

		topPanel = new JPanel(new BorderLayout());
		JTextArea textArea = new JTextArea(
				"Exam Code should be Unique for all exams and would be visible on the client App.\n\n"
						+ "Paper Flow (for multiple paper exams) describes how the next paper would " +
						"be presented to the client.\n\nExam description and instruction always shows up " +
						"before the exam starts.\n\n'Allow Inter-Paper Navigation (in a multiple paper exam) allows " +
						"the client App to be able to jump to and fro all Papers.");
		textArea.setEditable(false);
		textArea.setMargin(new Insets(2, 2, 2, 2));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setFocusable(false);

		JScrollPane scroll = new JScrollPane(textArea);
		scroll.setBorder(null);
		topPanel.add(scroll);

		tablePanel = new JPanel(new BorderLayout());
		propertyModel = new ExamSettingsTableModel(null);
		propertyTable = new ExamPropertyTable(self, propertyModel);
		propertyTable.setBorder(null);
		JScrollPane scroll2 = new JScrollPane(propertyTable);
		scroll2.setBorder(null);
		tablePanel.add(scroll2);
	}

	/**
	 * Returns true as soon as any character, upper-cased, is in neither AppState.alphabetLetters
	 * nor AppState.digitStrings; for "AB 12" the space gives true. An empty string gives false, so
	 * an empty code passes.
	 */
	private static boolean hasInvalidChar(String str) {
		for (int i = 0; i < str.length(); i++) {
			if ((!AppState.containsString(str.substring(i, i + 1).toUpperCase(),
					AppState.alphabetLetters) && !AppState.containsString(str.substring(i, i + 1).toUpperCase(),
							AppState.digitStrings)))
				return true;
		}

		return false;
	}

	public final void saveChanges() {
		final ExamEditorPanel self = this;

		// A cell still being edited is committed first, so its value reaches the model before the
		// exam is saved.
		if (propertyTable != null && self.propertyTable.isEditing()) {
			self.propertyTable.getCellEditor().stopCellEditing();
		}
		if (exam == null)
			return;
		// Strips every character other than letters, digits, underscore, apostrophe, hyphen and
		// space; "Math #1!" becomes "Math 1". If only blanks remain, the name is left unchanged.
		if (!self.titleField.getText().replaceAll("[^a-zA-Z0-9_'\\- ]+", "").trim().isEmpty()) {
			exam.setName(titleField.getText().replaceAll("[^a-zA-Z0-9_'\\- ]+",
					""));
			
			// append a suffix until the name no longer clashes with another exam
			try {
				// Appends " - New" while findExam reports the name as held by another exam, or as
				// counted more than once: "Math" becomes "Math - New", then "Math - New - New".
				// Any exception ends the loop silently.
				while ((boolean) AppState.parentWindow.findExam(exam.getName())
						.isDuplicate() && AppState.parentWindow.findExam(exam.getName())
								.getExam() != exam
						|| (int) AppState.parentWindow
								.findExam(exam.getName()).getCount(0) > 1) {
					exam.setName(exam.getName() + " - New");
				}
			} catch (Exception e) {
			}
		}
		// Shows the cleaned, possibly suffixed name back in the field.
		titleField.setText(exam.getName());
		Exam other;
		boolean error = false;
		for (int i = 0; i < AppState.parentWindow.getProject().getExams().length; i++) {
			other = AppState.parentWindow.getProject().getExams()[i];

			// Codes are compared ignoring case against the trimmed field text; this exam and blank
			// codes never count as clashes.
			if (other.getCode() != null
					&& other.getCode()
							.equalsIgnoreCase(codeField.getText().trim())
					&& exam != other && !other.getCode().trim().isEmpty()) {
				JOptionPane.showMessageDialog(AppState.parentWindow,
						"Another Exam in this project already has the Exam Code - '"
								+ codeField.getText().trim() + "'",
						"Duplicate Exam Code", JOptionPane.WARNING_MESSAGE);
				error = true;
				break;
			}
		}

		// The character check runs only when no duplicate was found, so at most one warning is
		// shown.
		if (!error && hasInvalidChar(codeField.getText().trim())) {
			JOptionPane.showMessageDialog(AppState.parentWindow,
					"The Exam Code - '" + codeField.getText().trim() + "' contains an invalid character.\n" +
							"Only Alphanumeric Characters are allowed with NO SPACES.",
					"Invalid Character", JOptionPane.WARNING_MESSAGE);
			error = true;
		}

		if (!error) {
			exam.setCode(self.codeField.getText().trim());
		} else {
			// On any error the field reverts to the exam's stored code.
			codeField.setText(exam.getCode());
		}

		// The combo boxes are stored as their selected indices.
		exam.setPriority(priorityBox.getSelectedIndex());
		exam.setWidth(widthBox.getSelectedIndex());
		exam.setHeight(heightBox.getSelectedIndex());
		exam.setX(xBox.getSelectedIndex());
		exam.setY(yBox.getSelectedIndex());
		exam.setDepth(depthBox.getSelectedIndex());
		exam.setEnabled(enabledCheck.isSelected());

		// descriptionEditor's HTML is stored with setCategory and instructionEditor's with
		// setDescription; loadExam reads them back the same way round.
		exam.setCategory(descriptionEditor.getHtml());
		exam.setDescription(instructionEditor.getHtml());
	}

	public final void loadExam(Exam exam) {
		// Reloading the same exam returns before anything is saved or refilled.
		if (exam == this.exam) {
			return;
		}

		// this.exam still refers to the previous exam here, so the save goes to it; the new exam
		// is assigned only at the end.
		saveChanges();

		titleField.setText(exam.getName());
		codeField.setText(exam.getCode());
		// Values at or below zero select index 0; a priority of -1 selects 0, a priority of 3
		// selects 3.
		priorityBox.setSelectedIndex(
				exam.getPriority() <= 0 ? 0 : exam.getPriority());
		widthBox.setSelectedIndex(exam.getWidth() <= 0 ? 0 : exam.getWidth());
		heightBox.setSelectedIndex(
				exam.getHeight() <= 0 ? 0 : exam.getHeight());
		xBox.setSelectedIndex(exam.getX() <= 0 ? 0 : exam.getX());
		yBox.setSelectedIndex(exam.getY() <= 0 ? 0 : exam.getY());
		depthBox.setSelectedIndex(exam.getDepth() <= 0 ? 0 : exam.getDepth());
		enabledCheck.setSelected(exam.isEnabled());

		// description
		descriptionEditor.setHtml("<p></p>");
		descriptionEditor.setHtml("<div></div>");
		// Stored HTML equal to "<div></div>" is not loaded again, so the editor keeps the empty
		// div it was just given.
		if (!exam.getCategory().equals("<div></div>"))
			descriptionEditor.setHtml(exam.getCategory());

		// general instruction
		instructionEditor.setHtml("<p></p>");
		instructionEditor.setHtml("<div></div>");
		if (!exam.getDescription().equals("<div></div>"))
			instructionEditor.setHtml(exam.getDescription());

		// The six boxes are enabled exactly when the exam is enabled.
		if (exam.isEnabled()) {
			priorityBox.setEnabled(true);
			widthBox.setEnabled(true);
			heightBox.setEnabled(true);
			xBox.setEnabled(true);
			yBox.setEnabled(true);
			depthBox.setEnabled(true);
		} else {
			priorityBox.setEnabled(false);
			widthBox.setEnabled(false);
			heightBox.setEnabled(false);
			xBox.setEnabled(false);
			yBox.setEnabled(false);
			depthBox.setEnabled(false);
		}

		// Branding widgets are cleared first, so an exam without a banner or color does not show
		// the previous exam's values.
		bannerField.setText("");
		backgroundField.setText("");
		colorLabel.setBackground(null);

		if (exam.getBannerUrl() != null) {
			bannerField.setText(
					AppState.normalizeUrl(exam.getBannerUrl().toExternalForm()));
		}

		if (exam.getBrandingColor() != null) {
			backgroundField.setText(exam.getBrandingColor().toString());
			colorLabel.setBackground(exam.getBrandingColor());
		}

		// The property model receives the settings only after the exam has become current.
		this.exam = exam;
		propertyModel.setSettings(this.exam.getSettings());
	}

	@Override
	public final void initComponents() {
		AppState.addToGrid(new JLabel("Exam Title: "), 0, 0, 1, 1, 0, 0, this);
		AppState.addToGrid(titleField, 0, 1, 6, 1, 1, 0, this);
		AppState.addToGrid(new JLabel("Exam Code: "), 1, 0, 1, 1, 0, 0, this);
		AppState.addToGrid(codeField, 1, 1, 6, 1, 1, 0, this);

		// bannerField, colorLabel and backgroundField are created only here, so loadExam needs
		// initComponents to have run first. The banner field is read-only and changes only through
		// the choose and clear buttons.
		bannerField = new JTextField();
		bannerField.setEditable(false);
		JButton chooseBanner = new JButton("Choose Banner");
		JButton clearBanner = new JButton("Clear");
		chooseBanner.addActionListener(new BannerChooseListener(this));
		clearBanner.addActionListener(new BannerClearListener(this));

		colorLabel = new JLabel();
		colorLabel.setBackground(null);
		colorLabel.setBorder(
				BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR));
		// A JLabel paints its background only when opaque, so the color swatch needs this.
		colorLabel.setOpaque(true);
		backgroundField = new JTextField();
		JButton chooseBackground = new JButton("Choose Background");
		JButton clearBackground = new JButton("Clear");
		chooseBackground
				.addActionListener(new BackgroundChooseListener(this));
		clearBackground.addActionListener(new BackgroundClearListener(this));

		AppState2.addChangeListeners(bannerField);
		AppState2.addChangeListeners(backgroundField);

		AppState.addToGrid(new JLabel("Branding Banner: "), 2, 0, 1, 1, 0, 0,
				this);
		AppState.addToGrid(bannerField, 2, 1, 4, 1, 1, 0, this);
		AppState.addToGrid(chooseBanner, 2, 5, 1, 1, 0, 0, this);
		AppState.addToGrid(clearBanner, 2, 6, 1, 1, 0, 0, this);
		AppState.addToGrid(new JLabel("Branding Color: "), 3, 0, 1, 1, 0, 0,
				this);
		AppState.addToGrid(colorLabel, 3, 1, 4, 1, 1, 0, this);
		AppState.addToGrid(chooseBackground, 3, 5, 1, 1, 0, 0, this);
		AppState.addToGrid(clearBackground, 3, 6, 1, 1, 0, 0, this);

		AppState.addToGrid(new JLabel("Description: "), 4, 0, 7, 1, 1, 0, this);
		AppState.addToGrid(descriptionEditor, 5, 0, 7, 2, 1, 1, this);

		AppState.addToGrid(new JLabel("General Instruction: "), 7, 0, 7, 1, 1,
				0, this);
		AppState.addToGrid(instructionEditor, 8, 0, 7, 4, 1, 3, this);
	}

	/**
	 * Neither this panel nor the table panel is added to this component by the code here; callers
	 * must place them.
	 */
	public final JPanel getTopPanel() {
		return topPanel;
	}

	public final JPanel getTablePanel() {
		return tablePanel;
	}
}
