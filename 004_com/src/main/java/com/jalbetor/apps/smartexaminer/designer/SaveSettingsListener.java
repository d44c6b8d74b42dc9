/*
 * Validates and saves the designer's default exam settings from a settings dialog. The constructor
 * keeps every input control. On the save action, the label and duration fields are checked first,
 * and any failure shows an error and returns before anything is written. Only after all checks
 * pass is each control's value copied into ExamSettings2, after which a confirmation is shown and
 * the dialog disposed.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class SaveSettingsListener implements ActionListener {

    private JTextField caseStudyLabelField;
    private PartitionDialog dialog;
    private JTextField durationField;
    private JSpinner valueSpinner;
    private HTMLEditorPane editor;
    private JCheckBox prepopulateCheckBox;
    private JComboBox optionCountCombo;
    private JComboBox shuffleChoicesCombo;
    private JComboBox multiSelectScoringCombo;
    private JComboBox addCaseStudyCombo;
    private JComboBox sectionArrangementCombo;
    private JComboBox paperFlowCombo;
    private JComboBox showAnswersCombo;
    private JComboBox paperNavigationCombo;
    private JComboBox showMarksCombo;
    private JComboBox calculatorCombo;
    private JComboBox caseSensitiveCombo;
    private JComboBox stripSpacesCombo;
    private JComboBox multipleSpacesCombo;
    private JComboBox partialScoringCombo;
    private JComboBox strictOrderingCombo;
    private JComboBox dragDropScoringCombo;

    /**
     * The editor parameter is a FittedToolBar but is stored as its HTMLEditorPane superclass,
     * which is all getText below needs.
     */
    SaveSettingsListener(JTextField caseStudyLabelField, PartitionDialog dialog, JTextField durationField, JSpinner valueSpinner, FittedToolBar editor, JCheckBox prepopulateCheckBox, JComboBox optionCountCombo, JComboBox shuffleChoicesCombo, JComboBox multiSelectScoringCombo, JComboBox addCaseStudyCombo, JComboBox sectionArrangementCombo, JComboBox paperFlowCombo, JComboBox showAnswersCombo, JComboBox paperNavigationCombo, JComboBox showMarksCombo, JComboBox calculatorCombo, JComboBox caseSensitiveCombo, JComboBox stripSpacesCombo, JComboBox multipleSpacesCombo, JComboBox partialScoringCombo, JComboBox strictOrderingCombo, JComboBox dragDropScoringCombo) {
        this.caseStudyLabelField = caseStudyLabelField;
        this.dialog = dialog;
        this.durationField = durationField;
        this.valueSpinner = valueSpinner;
        this.editor = editor;
        this.prepopulateCheckBox = prepopulateCheckBox;
        this.optionCountCombo = optionCountCombo;
        this.shuffleChoicesCombo = shuffleChoicesCombo;
        this.multiSelectScoringCombo = multiSelectScoringCombo;
        this.addCaseStudyCombo = addCaseStudyCombo;
        this.sectionArrangementCombo = sectionArrangementCombo;
        this.paperFlowCombo = paperFlowCombo;
        this.showAnswersCombo = showAnswersCombo;
        this.paperNavigationCombo = paperNavigationCombo;
        this.showMarksCombo = showMarksCombo;
        this.calculatorCombo = calculatorCombo;
        this.caseSensitiveCombo = caseSensitiveCombo;
        this.stripSpacesCombo = stripSpacesCombo;
        this.multipleSpacesCombo = multipleSpacesCombo;
        this.partialScoringCombo = partialScoringCombo;
        this.strictOrderingCombo = strictOrderingCombo;
        this.dragDropScoringCombo = dragDropScoringCombo;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Blank and whitespace-only labels both fail because the text is trimmed; for example,
        // three spaces trim to empty and are rejected.
        if (caseStudyLabelField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(dialog, "The 'Case Study/Passage Label' field CANNOT be empty.\n\nNo change has been yet made.",
                    "Empty Field", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (durationField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(dialog, "The 'Default Paper Duration' field CANNOT be empty.\n\nNo change has been yet made.",
                    "Empty Field", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // The duration must parse as a whole number of at least 5 after trimming. " 45 "
            // passes as 45, and "4" fails the range check. "4.5" or "abc" throws
            // NumberFormatException and shows the invalid-number message.
            int time = Integer.parseInt(durationField.getText().trim());
            if (time < 5) {
                JOptionPane.showMessageDialog(dialog, "The value inserted for the 'Default Paper Duration' should be at least 5 minutes.\n\nNo change has been yet made.",
                        "Invalid Number", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (NumberFormatException ignored) {
            JOptionPane.showMessageDialog(dialog, "The value inserted for the 'Default Paper Duration' is not a valid number.\n\nNo change has been yet made.",
                    "Invalid Number", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Pushes any text still being typed in the spinner's editor into its model so getValue
        // below sees it. If that text cannot be parsed, the error is ignored and the last
        // committed value is saved.
        try {
            valueSpinner.commitEdit();
        } catch (Exception ignored) {
        }

        // The instruction saved is the editor's full text, trimmed of leading and trailing
        // whitespace.
        ExamSettings2.getInstance().setDefaultInstruction(editor.getText().trim());
        ExamSettings2.getInstance().setShouldPrepopulate(prepopulateCheckBox.isSelected());
        // The option count combo's items must read as integers, because the selected item's text
        // is trimmed and parsed here; a non-numeric item would throw.
        ExamSettings2.getInstance().setDefaultOptionCount(Integer.parseInt(optionCountCombo.getSelectedItem().toString().trim()));
        // Yes/no combos are read by position: index 0 means true and any other index false. So the
        // first item in each of these combos must be the choice that maps to true.
        ExamSettings2.getInstance().setAllowShuffleChoices(shuffleChoicesCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setMultiSelectPartialScoring(multiSelectScoringCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setAddCaseStudy(addCaseStudyCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setCaseStudyLabel(caseStudyLabelField.getText().trim());
        // Parsing again cannot fail here, because the same trimmed text already parsed in the
        // check above.
        ExamSettings2.getInstance().setPaperDefaultDuration(Integer.parseInt(durationField.getText().trim()));
        // Section arrangement, paper flow and calculator type are stored as the selected item's
        // text rather than its index.
        ExamSettings2.getInstance().setPaperSectionArrangement(sectionArrangementCombo.getSelectedItem().toString());
        ExamSettings2.getInstance().setExamPaperFlow(paperFlowCombo.getSelectedItem().toString());
        ExamSettings2.getInstance().setShowAnswers(showAnswersCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setAllowInterPaperNavigation(paperNavigationCombo.getSelectedIndex() == 0);
        // The spinner value is turned into text and parsed again as a double, so a model value of
        // 2 is stored as 2.0.
        ExamSettings2.getInstance().setQuestionValue(Double.parseDouble(valueSpinner.getValue().toString()));
        ExamSettings2.getInstance().setShowQuestionMarks(showMarksCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setCalculatorType(calculatorCombo.getSelectedItem().toString());
        ExamSettings2.getInstance().setCaseSensitiveMatching(caseSensitiveCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setStripSpaces(stripSpacesCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setIgnoreMultipleSpaces(multipleSpacesCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setPartialScoring(partialScoringCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setStrictOrdering(strictOrderingCombo.getSelectedIndex() == 0);
        ExamSettings2.getInstance().setDragAndDropPartialScoring(dragDropScoringCombo.getSelectedIndex() == 0);
        // The confirmation box is modal, so the dialog is disposed only after the user closes it.
        JOptionPane.showMessageDialog(dialog, "Your Settings have been saved!");
        dialog.dispose();
    }

}
