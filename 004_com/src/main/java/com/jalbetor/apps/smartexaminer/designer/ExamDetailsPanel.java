/*
 * Edits one exam's details: title, code, banner, color, strict start date and time, integration
 * settings, description and instruction. It also provides a read-only help text (getTopPanel) and
 * an exam settings table (getBottomPanel). showExam first saves the exam already shown, then loads
 * the new exam into the fields. saveFields writes the fields back: it cleans the title and makes
 * it unique among the project's exams, and it keeps a new code only if that code is unique and
 * alphanumeric. The exam field is null until the first showExam, and saves and the banner
 * listeners act on it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.form.DateTimeFormPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ExamDetailsPanel extends DateTimeFormPanel {

	public ExamDetailsPanel() {
		ExamDetailsPanel panel = this;
		// The top panel holds a help text that is read-only, word-wrapped and cannot take focus.
		panel.panel = new JPanel(new BorderLayout());
		JTextArea area = new JTextArea(
				"Exam Code should be Unique for all exams and would be visible on the client App.\n\nPaper Flow (for multiple paper exams) describes how the next paper would be presented to the client.\n\nExam description and instruction always shows up before the exam starts.\n\n'Allow Inter-Paper Navigation (in a multiple paper exam) allows the client App to be able to jump to and fro all Papers.");
		area.setEditable(false);
		area.setMargin(new Insets(2, 2, 2, 2));
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setFocusable(false);
		JScrollPane scroll = new JScrollPane(area);
		scroll.setBorder(null);
		panel.panel.add(scroll);

		panel = this;
		panel.sidePanel = new JPanel(new BorderLayout());

		// The settings model starts with null settings; showExam hands it the shown exam's
		// settings.
		panel.settingsModel = new ExamSettingsTableModel(null);
		panel.settingsGrid = new ExamSettingsTable(panel, panel.settingsModel);
		panel.settingsGrid.setBorder(null);
		JScrollPane gridScroll = new JScrollPane(panel.settingsGrid);
		gridScroll.setBorder(null);
		panel.sidePanel.add(gridScroll);
	}

	public final void saveFields() {
		ExamDetailsPanel panel = this;
		// An edit still open in the settings table is committed first, so a value being typed
		// reaches the model before the save.
		if (panel.settingsGrid != null && panel.settingsGrid.isEditing()) {
			panel.settingsGrid.getCellEditor().stopCellEditing();
		}

		// Nothing is saved when no exam is shown or the shown exam is no longer in the project.
		if (exam != null && AppState.frame.getProject().getExams().contains(exam)) {
		} else {
			return;
		}

		// A title that is blank once cleaned keeps the current title.
		if (!titleField.getText().replaceAll("[^a-zA-Z0-9_'\\- ]+", "").trim().isEmpty()) {
			// Cleaning removes every character other than letters, digits, underscore, apostrophe,
			// hyphen and space, then trims. For example, "Math #1!" becomes "Math 1".
			exam.setTitle(titleField.getText().replaceAll("[^a-zA-Z0-9_'\\- ]+", "").trim());
			try {
				// " - New" is appended while another exam comes first with this title or more than
				// one exam has it. For example, if another exam is titled "Math 1", this exam
				// becomes "Math 1 - New". The catch swallows any exception from these lookups,
				// which also ends the loop.
				while ((((Boolean) AppState.frame.lookupExam(exam.getTitle()).getFirst() == true
						&& AppState.frame.lookupExam(exam.getTitle()).getSecond() != exam)
						|| (int) AppState.frame.lookupExam(exam.getTitle()).peekValue(0) > 1)) {
					exam.setTitle(exam.getTitle() + " - New");
				}
			} catch (Exception ex) {
			}
		}

		// The field is refreshed from the stored title, so the cleaning and any suffix become
		// visible.
		titleField.setText(exam.getTitle());

		boolean contains = false;

		// The trimmed field text is compared, ignoring case, with every other exam's stored code,
		// skipping null or blank codes. For example, " ab1 " clashes with another exam's "AB1".
		// The first clash shows a warning and stops the scan.
		for (int i = 0; i < AppState.frame.getProject().getExamArray().length; i++) {
			Exam comparison = AppState.frame.getProject().getExamArray()[i];
			if (comparison.getExamCode() != null
					&& comparison.getExamCode().equalsIgnoreCase(codeField.getText().trim()) && exam != comparison
					&& !comparison.getExamCode().trim().isEmpty()) {
				JOptionPane.showMessageDialog(AppState.frame,
						"Another Exam in this project already has the Exam Code - '" + codeField.getText().trim() + "'",
						"Duplicate Exam Code", JOptionPane.WARNING_MESSAGE);
				contains = true;
				break;
			}
		}

		if (contains == false) {
			String code = codeField.getText().trim();
			boolean codeContainsJunk = false;

			// Each character, upper-cased, must be in AppState.letters or DIGITS. An empty
			// code passes this loop.
			for (int i = 0; i < code.length(); i++) {
				if (!AppState.isOneOf(code.substring(i, i + 1).toUpperCase(), AppState.letters)
						&& !AppState.isOneOf(code.substring(i, i + 1).toUpperCase(), AppState.digits)) {
					codeContainsJunk = true;
					break;
				}
			}

			// An invalid character also marks the code as rejected, so the exam keeps its previous
			// code.
			if (codeContainsJunk) {
				JOptionPane.showMessageDialog(AppState.frame,
						"The Exam Code - '" + codeField.getText().trim()
								+ "' contains an invalid character.\nOnly Alphanumeric Characters are allowed with NO SPACES.",
						"Invalid Character", JOptionPane.WARNING_MESSAGE);
				contains = true;
			}
		}

		// Only a code that passed both the duplicate check and the character check replaces the
		// stored one.
		if (contains == false)
			exam.setExamCode(codeField.getText().trim());

		// The field is reset to the stored code, so a rejected entry is replaced by the code the
		// exam keeps.
		codeField.setText(exam.getExamCode().trim());
		// The start date and time are stored as the combo boxes' selected indexes, not as the
		// values shown.
		exam.setYearIndex(yearBox.getSelectedIndex());
		exam.setMonthIndex(monthBox.getSelectedIndex());
		exam.setDayIndex(dayBox.getSelectedIndex());
		exam.setHourIndex(hourBox.getSelectedIndex());
		exam.setMinuteIndex(minuteBox.getSelectedIndex());
		exam.setTimeZoneIndex(timeZoneBox.getSelectedIndex());

		exam.setRequired(strictStartCheck.isSelected());
		exam.setDescription(descriptionEditor.getText());
		exam.setInstruction(instructionEditor.getText());
		// This also pushes the integration URL, key and secret into the exam.
		saveDescription();
	}

	/**
	 * Copies the trimmed URL, key and secret from the navigation panel into the exam's integration
	 * settings, then commits any edit still open in that panel's table. It does nothing while no
	 * exam is shown.
	 */
	final void saveDescription() {
		if (exam == null)
			return;

		exam.getIntegration().getSettings().setUrl(navigationPanel.urlField.getText().trim());
		exam.getIntegration().getSettings().setKey(navigationPanel.keyField.getText().trim());
		exam.getIntegration().getSettings().setSecret(navigationPanel.secretField.getText().trim());

		if (navigationPanel != null && navigationPanel.table.getCellEditor() != null) {
			navigationPanel.table.getCellEditor().stopCellEditing();
		}
	}

	public final void showExam(Exam exam) {
		// Showing the exam that is already shown returns at once, so its field text is neither
		// saved nor reloaded here.
		if (exam == this.exam)
			return;

		// this.exam still refers to the previously shown exam at this point, so that exam's fields
		// are saved before they are overwritten.
		saveFields();

		titleField.setText(exam.getTitle());
		codeField.setText(exam.getExamCode());
		// Any index at or below zero, such as -1, selects the first entry.
		yearBox.setSelectedIndex(exam.getYearIndex() <= 0 ? 0 : exam.getYearIndex());
		monthBox.setSelectedIndex(exam.getMonthIndex() <= 0 ? 0 : exam.getMonthIndex());
		dayBox.setSelectedIndex(exam.getDayIndex() <= 0 ? 0 : exam.getDayIndex());
		hourBox.setSelectedIndex(exam.getHourIndex() <= 0 ? 0 : exam.getHourIndex());
		minuteBox.setSelectedIndex(exam.getMinuteIndex() <= 0 ? 0 : exam.getMinuteIndex());
		timeZoneBox.setSelectedIndex(exam.getTimeZoneIndex() <= 0 ? 0 : exam.getTimeZoneIndex());

		strictStartCheck.setSelected(exam.isRequired());

		descriptionEditor.setText("<p></p>");
		descriptionEditor.setText("<div></div>");

		// A stored "<div></div>" counts as empty and leaves the editor at the reset content.
		if (!exam.getDescription().equals("<div></div>"))
			descriptionEditor.setText(exam.getDescription());

		instructionEditor.setText("<p></p>");
		instructionEditor.setText("<div></div>");

		if (!exam.getInstruction().equals("<div></div>"))
			instructionEditor.setText(exam.getInstruction());

		// The date and time boxes can be edited only when strict start is required.
		if (exam.isRequired()) {
			yearBox.setEnabled(true);
			monthBox.setEnabled(true);
			dayBox.setEnabled(true);
			hourBox.setEnabled(true);
			minuteBox.setEnabled(true);
			timeZoneBox.setEnabled(true);
		} else {
			yearBox.setEnabled(false);
			monthBox.setEnabled(false);
			dayBox.setEnabled(false);
			hourBox.setEnabled(false);
			minuteBox.setEnabled(false);
			timeZoneBox.setEnabled(false);
		}

		// The branding fields are cleared first, so an exam with no banner or color does not show
		// the previous exam's values.
		bannerField.setText("");
		backgroundField.setText("");
		colorSwatch.setBackground(null);

		if (exam.getBrandingImage() != null)
			bannerField.setText(AppState.normalizePath(exam.getBrandingImage().toExternalForm()));
		if (exam.getBrandingColor() != null) {
			backgroundField.setText(exam.getBrandingColor().toString());
			colorSwatch.setBackground(exam.getBrandingColor());
		}

		// The navigation panel is loaded before this.exam changes.
		navigationPanel.showExam(exam);

		// Assigned last; from here on, saves and the banner listeners act on the new exam.
		this.exam = exam;
		settingsModel.setSettings(this.exam.getSettings());
	}

	/**
	 * Package-private so the banner listeners can update the exam's branding image.
	 */
	Exam exam;

	/**
	 * Saves the shown exam's integration fields and the navigation panel; the form fields are left
	 * as they are. It does nothing before any exam was shown.
	 */
	public final void reset() {
		if (exam == null)
			return;

		saveDescription();
		navigationPanel.save();
	}

	/**
	 * navigationPanel is created here, and saveDescription, reset and showExam dereference it, so
	 * this method must run before any of them.
	 */
	@Override
	public final void buildFields() {
		// Exam Title
		AppState.addToGrid(new JLabel("Exam Title: "), 0, 0, 1, 1, 0, 0, this);
		AppState.addToGrid(titleField, 0, 1, 6, 1, 1, 0, this);
		AppState.addToGrid(new JLabel("Exam Code: "), 1, 0, 1, 1, 0, 0, this);
		AppState.addToGrid(codeField, 1, 1, 6, 1, 1, 0, this);
		bannerField = new JTextField();
		// The banner field cannot be typed into; only showExam and the choose and clear buttons
		// set its text.
		bannerField.setEditable(false);
		JButton chooseBannerButton = new JButton("Choose Banner");
		JButton clearBannerButton = new JButton("Clear");
		chooseBannerButton.addActionListener(new ChooseBannerListener(this));
		clearBannerButton.addActionListener(new ClearBannerListener(this));

		colorSwatch = new JLabel();
		colorSwatch.setBackground(null);
		colorSwatch.setBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR));
		colorSwatch.setOpaque(true);
		backgroundField = new JTextField();
		JButton chooseBackgroundButton = new JButton("Choose Background");
		JButton clearBackgroundButton = new JButton("Clear");
		chooseBackgroundButton.addActionListener(new ChooseBackgroundListener(this));
		clearBackgroundButton.addActionListener(new ClearBackgroundListener(this));

		// The collapsible integration section holds an IntegrationEditor built on the same
		// navigationPanel that saveDescription and reset read from.
		integrationPanel = new CollapsiblePanel("SmartSkool Integration (Optional)");
		navigationPanel = new NavigationPanel(this);

		integrationPanel.getContentPanel().setBorder(null);
		integrationPanel.getContentPanel().add(new IntegrationEditor(this, navigationPanel));

		ProjectController.attachChangeListener(bannerField);
		ProjectController.attachChangeListener(backgroundField);
		AppState.addToGrid(new JLabel("Branding Banner: "), 2, 0, 1, 1, 0, 0, this);
		AppState.addToGrid(bannerField, 2, 1, 4, 1, 1, 0, this);
		AppState.addToGrid(chooseBannerButton, 2, 5, 1, 1, 0, 0, this);
		AppState.addToGrid(clearBannerButton, 2, 6, 1, 1, 0, 0, this);
		AppState.addToGrid(new JLabel("Branding Color: "), 3, 0, 1, 1, 0, 0, this);
		AppState.addToGrid(colorSwatch, 3, 1, 4, 1, 1, 0, this);
		AppState.addToGrid(chooseBackgroundButton, 3, 5, 1, 1, 0, 0, this);
		AppState.addToGrid(clearBackgroundButton, 3, 6, 1, 1, 0, 0, this);

		// Strict start timing: the check box, then year, month, day, hour, minute and time zone,
		// in one row panel spanning the grid
		JPanel timingPanel = new JPanel(new GridBagLayout());
		AppState.addToGrid(strictStartCheck, 0, 0, 1, 1, 0, 0, timingPanel);
		AppState.addToGrid(yearBox, 0, 1, 1, 1, 0, 0, timingPanel);
		AppState.addToGrid(monthBox, 0, 2, 1, 1, 0, 0, timingPanel);
		AppState.addToGrid(dayBox, 0, 3, 1, 1, 0, 0, timingPanel);
		AppState.addToGrid(hourBox, 0, 4, 1, 1, 0, 0, timingPanel);
		AppState.addToGrid(minuteBox, 0, 5, 1, 1, 0, 0, timingPanel);
		AppState.addToGrid(timeZoneBox, 0, 6, 1, 1, 1, 0, timingPanel);
		AppState.addToGrid(timingPanel, 4, 0, 7, 1, 1, 0, this);

		AppState.addToGrid(integrationPanel, 5, 0, 7, 1, 1, 0, this);

		// Exam Description
		AppState.addToGrid(new JLabel("Description: "), 6, 0, 7, 1, 1, 0, this);
		AppState.addToGrid(descriptionEditor, 7, 0, 7, 2, 1, 1, this);

		// Exam Instruction
		AppState.addToGrid(new JLabel("General Instruction: "), 9, 0, 7, 1, 1, 0, this);
		AppState.addToGrid(instructionEditor, 10, 0, 7, 4, 1, 3, this);
	}

	private JPanel panel, sidePanel;
	private ExamSettingsTableModel settingsModel;
	/**
	 * These fields are package-private so the banner and background listeners can read and set
	 * them.
	 */
	JTextField bannerField;
	JLabel colorSwatch;
	JTextField backgroundField;

	public final JPanel getTopPanel() {
		return panel;
	}

	public final JPanel getBottomPanel() {
		return sidePanel;
	}

	private ExamSettingsTable settingsGrid;

	private NavigationPanel navigationPanel;
	private CollapsiblePanel integrationPanel;
}
