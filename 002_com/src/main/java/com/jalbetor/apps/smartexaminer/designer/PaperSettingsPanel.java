/*
 * Form for a paper's title, description, instruction, timing settings and a flag that shows the
 * description before the paper starts. The text fields and date boxes are inherited; buildFields
 * adds the checkbox and lays out the title, checkbox and the two editors. setPaper copies a
 * DesignPaper into the fields. commitChanges writes them back to the paper of the parent editor,
 * after it strips the title and makes it unique among the exam's papers.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.form.DateTimeFormPanel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public final class PaperSettingsPanel extends DateTimeFormPanel {

    private JCheckBox showDescriptionCheckBox;
    /**
     * Its paper is the one commitChanges writes to.
     */
    private PaperPanel parentEditor;

    public PaperSettingsPanel(PaperPanel parentEditor) {
        super();
        this.parentEditor = parentEditor;
    }


    @Override
    public final void buildFields() {
        // Checked by default. setPaper sets it from the paper.
        showDescriptionCheckBox = new JCheckBox("Show Description and Instruction before Paper Starts.");
        showDescriptionCheckBox.setSelected(true);
        showDescriptionCheckBox.setFocusable(false);
        ProjectController.attachChangeListener(showDescriptionCheckBox);


        AppState.addToGrid(new JLabel("Paper Title: "), 0, 0, 1, 1, 0, 0, this);
        AppState.addToGrid(titleField, 0, 1, 6, 1, 1, 0, this);

        // An empty label that fills the whole row as a spacer between the title and the checkbox.
        AppState.addToGrid(new JLabel(""), 1, 0, 7, 1, 1, 0, this);

        AppState.addToGrid(showDescriptionCheckBox, 2, 0, 7, 1, 1, 0, this);

        AppState.addToGrid(new JLabel("Description: "), 3, 0, 7, 1, 1, 0, this);
        AppState.addToGrid(descriptionEditor, 4, 0, 7, 2, 1, 1, this);

        AppState.addToGrid(new JLabel("Paper Instruction: "), 6, 0, 7, 1, 1, 0, this);
        AppState.addToGrid(instructionEditor, 7, 0, 7, 4, 1, 3, this);
    }

    /**
     * buildFields must have run first, since showDescriptionCheckBox is created there. The
     * description and instruction are compared with equals, so the paper must return non-null text
     * for both.
     */
    public final void setPaper(DesignPaper paper) {
        titleField.setText(paper.getTitle());
        strictStartCheck.setSelected(paper.isRequired());
        // Dates and times are stored as combo-box indices, so each stored index must lie within
        // its box's item range.
        yearBox.setSelectedIndex(paper.getYearIndex());
        monthBox.setSelectedIndex(paper.getMonthIndex());
        dayBox.setSelectedIndex(paper.getDayIndex());
        hourBox.setSelectedIndex(paper.getHourIndex());
        minuteBox.setSelectedIndex(paper.getMinuteIndex());
        timeZoneBox.setSelectedIndex(paper.getTimeZoneIndex());
        showDescriptionCheckBox.setSelected(paper.getShowDescriptionBeforeExam());
        // The six date and time boxes are usable only while strict timing is on.
        yearBox.setEnabled(paper.isRequired());
        monthBox.setEnabled(paper.isRequired());
        dayBox.setEnabled(paper.isRequired());
        hourBox.setEnabled(paper.isRequired());
        minuteBox.setEnabled(paper.isRequired());
        timeZoneBox.setEnabled(paper.isRequired());
        // The editor is reset before the stored text is loaded. A stored value equal to the empty
        // div is not loaded and leaves the reset content in place.
        descriptionEditor.setText("<p></p>");
        descriptionEditor.setText("<div></div>");
        if (!paper.getDescription().equals("<div></div>")) {
            descriptionEditor.setText(paper.getDescription());
        }
        instructionEditor.setText("<p></p>");
        instructionEditor.setText("<div></div>");
        if (!paper.getInstruction().equals("<div></div>")) {
            instructionEditor.setText(paper.getInstruction());
        }
    }

    public final void commitChanges() {
        // The filter keeps letters, digits, underscore, apostrophe, hyphen and space: "Math: Part
        // 1!" becomes "Math Part 1". A title that strips to nothing, such as "!!!", leaves the
        // paper's title unchanged.
        if (!titleField.getText().replaceAll("[^a-zA-Z0-9_'\\- ]+", "").trim().isEmpty()) {
            // The stripped title is stored without trimming, so leading or trailing spaces remain.
            parentEditor.paper.setTitle(titleField.getText().replaceAll("[^a-zA-Z0-9_'\\- ]+", ""));
            // append " - New" until the title no longer clashes with another paper of the exam
            try {
                // Loops while findPapers reports a match that is another paper, or a count above
                // 1. "Math" becomes "Math - New", then "Math - New - New". Any exception ends the
                // loop silently, keeping the title as far as it got.
                while ((boolean) parentEditor.paper.getOwner().findPapers(parentEditor.paper.getTitle()).getFirst() && parentEditor.paper.getOwner().findPapers(parentEditor.paper.getTitle()).getSecond() != parentEditor.paper || (int) parentEditor.paper.getOwner().findPapers(parentEditor.paper.getTitle()).peekValue(0) > 1) {
                    parentEditor.paper.setTitle(parentEditor.paper.getTitle() + " - New");
                }
            } catch (Exception ex) {
            }
        }
        // The field is refreshed from the stored title, so it shows any " - New" suffixes, or the
        // old title when stripping left nothing.
        titleField.setText(parentEditor.paper.getTitle());
        // The remaining settings are saved whatever happened to the title.
        parentEditor.paper.setRequired(strictStartCheck.isSelected());
        parentEditor.paper.setYearIndex(yearBox.getSelectedIndex());
        parentEditor.paper.setMonthIndex(monthBox.getSelectedIndex());
        parentEditor.paper.setDayIndex(dayBox.getSelectedIndex());
        parentEditor.paper.setHourIndex(hourBox.getSelectedIndex());
        parentEditor.paper.setMinuteIndex(minuteBox.getSelectedIndex());
        parentEditor.paper.setTimeZoneIndex(timeZoneBox.getSelectedIndex());
        parentEditor.paper.setShowDescriptionBeforeExam(showDescriptionCheckBox.isSelected());
        parentEditor.paper.setDescription(descriptionEditor.getText());
        parentEditor.paper.setInstruction(instructionEditor.getText());
    }
}
