/*
 * Edits one exam's details: title, code, date and time boxes with a strict-start switch, branding
 * banner and color, an optional integration section, and two HTML editors for the description and
 * general instruction. setExam saves the form into the current exam, loads the new exam into the
 * widgets and side panels, and only then makes it current. saveExam cleans and de-duplicates the
 * title, checks the code, and copies the other widgets back. Listener classes in the package read
 * and write its package-visible fields.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.form.DateTimeFormPanel;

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

public final class ExamEditor extends DateTimeFormPanel {
    /**
     * Null until the first setExam; saveExam, saveSubjectFields and refreshSubjects do no work
     * while it is null.
     */
    Exam exam;
    private JPanel infoPanel;
    private JPanel paperPanel;

    private ExamSettingsTableModel paperModel;

    private JTable paperTable;

    /**
     * Package-visible so the banner and color listeners can set and clear them; colorLabel serves
     * as the color swatch.
     */
    JTextField bannerField, colorField;
    JLabel colorLabel;

    // Integration
    private SubjectPanel integrationPanel;
    private CollapsiblePanel integrationSection;

    /**
     * Builds only the two side panels returned by getInfoPanel and getPaperPanel; initContent lays
     * out the main grid of fields.
     */
    public ExamEditor() {
        this.infoPanel = new JPanel(new BorderLayout());

        final JTextArea textArea = new JTextArea(
                "Exam Code should be Unique for all exams and would be visible on the client App.\n\n" +
                        "Paper Flow (for multiple paper exams) describes how the next paper would be presented to the client.\n\n" +
                        "Exam description and instruction always shows up before the exam starts.\n\n" +
                        "'Allow Inter-Paper Navigation (in a multiple paper exam) allows the client App to be able to jump to and fro all Papers.");
        textArea.setEditable(false);
        textArea.setMargin(new Insets(2, 2, 2, 2));
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFocusable(false);
        final JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setBorder(null);
        this.infoPanel.add(scrollPane);

        this.paperPanel = new JPanel(new BorderLayout());

        this.paperModel = new ExamSettingsTableModel(null);
        this.paperTable = new PaperTable(this, this.paperModel);
        this.paperTable.setBorder(null);
        final JScrollPane tableScroll = new JScrollPane(paperTable);
        tableScroll.setBorder(null);
        this.paperPanel.add(tableScroll);
    }

    /**
     * Returns true as soon as one character, uppercased, is in neither Designer.ALLOWED_CHARS_1
     * nor ALLOWED_CHARS_2. An empty token has no characters, so it returns false.
     */
    private static boolean hasInvalidCharacters(final String token) {
        for (int i = 0; i < token.length(); i++)
            if (!Designer.matchesSet(token.substring(i, i + 1).toUpperCase(),
                    Designer.ALLOWED_CHARS_1))
                if (!Designer.matchesSet(token.substring(i, i + 1).toUpperCase(),
                        Designer.ALLOWED_CHARS_2))
                    return true;

        return false;
    }

    /**
     * Writes the form back into the current exam, but only while that exam is still in the
     * project's exam list. When setExam calls it, it writes to the exam being left.
     */
    public final void saveExam() {
        // Commits an edit still open in the paper settings table, so its value reaches the model
        // before the rest is saved.
        if (this.paperTable != null && this.paperTable.isEditing())
            this.paperTable.getCellEditor().stopCellEditing();

        if (this.exam != null
                && Designer.designerPanel.getProject().getExamList()
                .contains(this.exam)) {

            // A blank title field keeps the stored title, and the field is then reset to show it.
            if (!titleField.getText().trim().isEmpty()) {
                // Removes every character other than letters, digits, underscore, apostrophe,
                // hyphen and space, so "Math #1!" becomes "Math 1".
                this.exam.setTitle(titleField.getText()
                        .replaceAll("[^a-zA-Z0-9_'\\- ]+", "").trim());

                try {
                    // Appends " - New" while the title belongs to a different exam or matches more
                    // than one exam. For example, "Math" held by another exam becomes "Math -
                    // New", then "Math - New - New" if that is taken too. Any exception from the
                    // lookup ends the loop and keeps the title reached so far.
                    while (Designer.designerPanel
                            .findExamNamed(this.exam.getTitle()).isTaken()
                            && Designer.designerPanel
                            .findExamNamed(this.exam.getTitle())
                            .getExam() != this.exam
                            || Designer.designerPanel
                            .findExamNamed(this.exam.getTitle())
                            .countMatches(0) > 1) {
                        this.exam.setTitle(this.exam.getTitle() + " - New");
                    }
                } catch (final Exception exception) {
                }
            }

            titleField.setText(this.exam.getTitle());

            boolean error = false;

            for (int x = 0; x < Designer.designerPanel.getProject().getExams().length; x++) {
                final Exam checkExam = Designer.designerPanel.getProject().getExams()[x];

                // Codes match when they are equal ignoring case. Exams with a null or blank code
                // never count, so a blank code never conflicts.
                if (checkExam.getCode() != null
                        && checkExam.getCode().equalsIgnoreCase(
                        codeField.getText().trim())
                        && this.exam != checkExam
                        && !checkExam.getCode().trim().isEmpty()) {
                    JOptionPane
                            .showMessageDialog(
                                    Designer.designerPanel,
                                    "Another Exam in this project already has the Exam Code - '"
                                            + codeField.getText().trim()
                                            + "'", "Duplicate Exam Code",
                                    JOptionPane.WARNING_MESSAGE);
                    error = true;
                    break;
                }
            }

            // Runs only when no duplicate was found, so at most one warning is shown. Either
            // failure keeps the old code.
            if (!error
                    && hasInvalidCharacters(codeField
                    .getText().trim())) {
                JOptionPane
                        .showMessageDialog(
                                Designer.designerPanel,
                                "The Exam Code - '"
                                        + codeField.getText().trim()
                                        + "' contains an invalid character.\nOnly Alphanumeric Characters are allowed with NO SPACES.",
                                "Invalid Character", JOptionPane.WARNING_MESSAGE);
                error = true;
            }

            if (!error)
                this.exam.setCode(codeField.getText().trim());

            // After a rejected code, the field shows the stored code again, so the typed value is
            // dropped.
            codeField.setText(this.exam.getCode() == null ? "" : this.exam.getCode().trim());

            // Each box's selected index is stored as-is in one exam property, and setExam reads
            // the same property back into the same box, so the pairings must match in both
            // methods. A box with no selection stores -1.
            this.exam.setSortOrder(yearBox.getSelectedIndex());
            this.exam.setColumnIndex(monthBox.getSelectedIndex());
            this.exam.setIndent(dayBox.getSelectedIndex());
            this.exam.setLevel(hourBox.getSelectedIndex());
            this.exam.setPosition(minuteBox.getSelectedIndex());
            this.exam.setWeight(timeZoneBox.getSelectedIndex());
            this.exam.setSelected2(strictStartCheck.isSelected());

            this.exam.setSubtitle(questionEditor.getHtml());
            this.exam.setNote(explanationEditor.getHtml());

            saveSubjectFields();
        }
    }

    /**
     * Copies the three merged-subject fields, trimmed, into the exam's subject info, then commits
     * any edit still open in the per-paper table.
     */
    final void saveSubjectFields() {
        // Subject fields
        if (this.exam == null)
            return;

        this.exam.getIntegration().getSubjectInfo().setSubjectName(this.integrationPanel.subjectNameField.getText().trim());
        this.exam.getIntegration().getSubjectInfo().setSubjectClass(this.integrationPanel.subjectClassField.getText().trim());
        this.exam.getIntegration().getSubjectInfo().setEvaluationTitle(this.integrationPanel.evaluationTitleField.getText().trim());

        if (this.integrationPanel != null &&
                this.integrationPanel.paperTable.getCellEditor() != null)
            this.integrationPanel.paperTable.getCellEditor().stopCellEditing();
    }

    /**
     * Passing the current exam does nothing, and data must not be null. saveExam runs while
     * this.exam still names the old exam, so the old exam gets the form's values before they are
     * overwritten.
     */
    public final void setExam(Exam data) {
        if (data == this.exam)
            return;

        saveExam();

        titleField.setText(data.getTitle());
        codeField.setText(data.getCode());
        // Stored values of zero or less select the first item, so a -1 saved from an unselected
        // box comes back as index 0 instead of clearing the selection.
        yearBox.setSelectedIndex(
                data.getSortOrder() <= 0 ? 0 : data.getSortOrder());
        monthBox.setSelectedIndex(
                data.getColumnIndex() <= 0 ? 0 : data.getColumnIndex());
        dayBox.setSelectedIndex(
                data.getIndent() <= 0 ? 0 : data.getIndent());
        hourBox.setSelectedIndex(
                data.getLevel() <= 0 ? 0 : data.getLevel());
        minuteBox.setSelectedIndex(
                data.getPosition() <= 0 ? 0 : data.getPosition());
        timeZoneBox.setSelectedIndex(
                data.getWeight() <= 0 ? 0 : data.getWeight());

        strictStartCheck.setSelected(data.isSelected2());

        // Load HTML Content

        questionEditor.setHtml("<p></p>");
        // Each editor is reset to an empty div, and stored content is loaded only when it differs
        // from that div. An exam with no text therefore does not show the previous exam's.
        questionEditor.setHtml("<div></div>");

        if (!data.getSubtitle().equals("<div></div>"))
            questionEditor.setHtml(data.getSubtitle());

        explanationEditor.setHtml("<p></p>");
        explanationEditor.setHtml("<div></div>");

        if (!data.getNote().equals("<div></div>"))
            explanationEditor.setHtml(data.getNote());

        if (data.isSelected2()) {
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

        // Cleared first so that an exam with no banner or color does not keep the previous exam's
        // values.
        this.bannerField.setText("");
        this.colorField.setText("");
        this.colorLabel.setBackground(null);

        if (data.getBrandingImage() != null)
            this.bannerField.setText(Designer.toDisplayPath(data.getBrandingImage()
                    .toExternalForm()));

        if (data.getBrandingColor() != null) {
            this.colorField.setText(data.getBrandingColor().toString());
            this.colorLabel.setBackground(data.getBrandingColor());
        }

        // Merged Section
        this.integrationPanel.setExam(data);

        // Assigned only after every widget is loaded, which is what lets the saveExam call above
        // write to the previous exam.
        this.exam = data;
        this.paperModel.setSettings(this.exam.getSettings());
    }

    /**
     * Flushes the subject fields into the current exam, then rebuilds the integration view from
     * it.
     */
    public final void refreshSubjects() {
        if (this.exam == null)
            return;

        saveSubjectFields();

        this.integrationPanel.refreshView();
    }

    /**
     * Lays the form out on a seven-column grid, with labels in column 0 and fields from column 1;
     * the banner and color rows keep columns 5 and 6 for their buttons. The banner and color
     * widgets and the integration section are created here and stay null until this runs.
     */
    @Override
    public final void initContent() {
        Designer.addToGrid(new JLabel("Exam Title: "), 0, 0, 1, 1, 0, 0, this);
        Designer.addToGrid(titleField, 0, 1, 6, 1, 1, 0, this);

        Designer.addToGrid(new JLabel("Exam Code: "), 1, 0, 1, 1, 0, 0, this);
        Designer.addToGrid(codeField, 1, 1, 6, 1, 1, 0, this);

        // Banner
        this.bannerField = new JTextField();
        this.bannerField.setEditable(false);

        final JButton bannerButton = new JButton("Choose Banner");
        final JButton removeButton = new JButton("Clear");

        bannerButton.addActionListener(new BannerButtonListener(this));
        removeButton.addActionListener(new BannerClearListener(this));

        // Color
        this.colorLabel = new JLabel();
        this.colorLabel.setBackground(null);

        this.colorLabel.setBorder(BorderFactory
                .createLineBorder(ColorPalette.BORDER_COLOR));
        // A JLabel is transparent by default; making it opaque lets its background show as the
        // swatch.
        this.colorLabel.setOpaque(true);
        this.colorField = new JTextField();

        final JButton pickButton = new JButton("Choose Background");
        final JButton clearButton = new JButton("Clear");

        pickButton.addActionListener(new ColorButtonListener(this));
        clearButton.addActionListener(new ColorClearListener(this));

        this.integrationSection = new CollapsiblePanel("SmartSkool Integration (Optional)");
        this.integrationPanel = new SubjectPanel(this);

        this.integrationSection.getContentPanel().setBorder(null);
        this.integrationSection.getContentPanel().add(new SizedScrollPane(this, this.integrationPanel));

        ToolbarActions.addChangeListener(this.bannerField);
        ToolbarActions.addChangeListener(this.colorField);

        // Layout
        int row = 2;

        Designer.addToGrid(new JLabel("Branding Banner: "), row, 0, 1, 1, 0, 0, this);
        Designer.addToGrid(this.bannerField, row, 1, 4, 1, 1, 0, this);
        Designer.addToGrid(bannerButton, row, 5, 1, 1, 0, 0, this);
        Designer.addToGrid(removeButton, row, 6, 1, 1, 0, 0, this);

        ++row;

        Designer.addToGrid(new JLabel("Branding Color: "), row, 0, 1, 1, 0, 0, this);
        Designer.addToGrid(this.colorLabel, row, 1, 4, 1, 1, 0, this);
        Designer.addToGrid(pickButton, row, 5, 1, 1, 0, 0, this);
        Designer.addToGrid(clearButton, row, 6, 1, 1, 0, 0, this);

        ++row;

        Designer.addToGrid(this.integrationSection, row, 0, 7, 1, 1, 0, this);

        ++row;

        Designer.addToGrid(new JLabel("Description: "), row, 0, 7, 1, 1, 0, this);
        ++row;
        Designer.addToGrid(questionEditor, row, 0, 7, 2, 1, 1, this);

        row += 2;

        Designer.addToGrid(new JLabel("General Instruction: "), row, 0, 7, 1, 1, 0,
                this);
        ++row;
        Designer.addToGrid(explanationEditor, row, 0, 7, 4, 1, 3, this);
    }

    public final JPanel getInfoPanel() {
        return this.infoPanel;
    }

    public final JPanel getPaperPanel() {
        return this.paperPanel;
    }
}
