/*
 * Checks the settings dialog's case-study label and default paper duration, then writes every
 * field of the dialog into the Settings singleton, confirms and closes the dialog. A failed check
 * shows an error over the dialog and returns before any setting is written, so the dialog stays
 * open for correction. The combo boxes arrive in a fixed order and the constructor maps them to
 * named fields by position.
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

    /**
     * The case-study label field; its trimmed text is also saved as the label setting.
     */
    private final JTextField labelField;
    private final BaseDialog settingsDialog;
    private final JTextField durationField;
    private final JSpinner spinner;
    private final HTMLEditorPane paperInstructionsEditor;
    private final JCheckBox enableAutoInsertBox;
    private final JComboBox numberOfOptions;
    private final JComboBox allowShuffleChoices;
    private final JComboBox scoreMultiSelect;
    private final JComboBox includeCaseStudy;
    private final JComboBox arrangeSections;
    private final JComboBox examPaperFlow;
    private final JComboBox showAnswers;
    private final JComboBox allowNavigation;
    private final JComboBox showScores;
    private final JComboBox calculatorType;
    private final JComboBox strictMatching;
    private final JComboBox matchSpaces;
    private final JComboBox collapsibleSpaces;
    private final JComboBox partialMatching;
    private final JComboBox strictOrdering;
    
    /**
     * Parameters map by position: comboBox goes to numberOfOptions, comboBox_1 to
     * allowShuffleChoices, and so on up to comboBox_14 to strictOrdering, so callers must pass
     * them in that order.
     */
    SaveSettingsListener(
            final JTextField caseStudyTextField, BaseDialog dialog,
            final JTextField paperDurationTextField, JSpinner qValueSpinner,
            final HTMLEditorPane SHEFHtmlEditorKit, JCheckBox prePopulateCheckBox,
            final JComboBox comboBox, final JComboBox comboBox_1,
            final JComboBox comboBox_2, final JComboBox comboBox_3,
            final JComboBox comboBox_4, final JComboBox comboBox_5,
            final JComboBox comboBox_6, final JComboBox comboBox_7,
            final JComboBox comboBox_8, final JComboBox comboBox_9,
            final JComboBox comboBox_10, final JComboBox comboBox_11,
            final JComboBox comboBox_12, final JComboBox comboBox_13,
            final JComboBox comboBox_14
    ) {
        this.labelField = caseStudyTextField;
        this.settingsDialog = dialog;
        this.durationField = paperDurationTextField;
        this.spinner = qValueSpinner;
        this.paperInstructionsEditor = SHEFHtmlEditorKit;
        this.enableAutoInsertBox = prePopulateCheckBox;
        this.numberOfOptions = comboBox;
        this.allowShuffleChoices = comboBox_1;
        this.scoreMultiSelect = comboBox_2;
        this.includeCaseStudy = comboBox_3;
        this.arrangeSections = comboBox_4;
        this.examPaperFlow = comboBox_5;
        this.showAnswers = comboBox_6;
        this.allowNavigation = comboBox_7;
        this.showScores = comboBox_8;
        this.calculatorType = comboBox_9;
        this.strictMatching = comboBox_10;
        this.matchSpaces = comboBox_11;
        this.collapsibleSpaces = comboBox_12;
        this.partialMatching = comboBox_13;
        this.strictOrdering = comboBox_14;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // sanity checks
        int defaultDuration;
        // The text is trimmed first, so whitespace-only text counts as empty.
        if (labelField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(settingsDialog,
                    "The 'Case Study/Passage Label' field CANNOT be empty.\n\n"+
                            "No change has been yet made.",
                    "Empty Field", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (durationField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(settingsDialog,
                    "The 'Default Paper Duration' field CANNOT be empty.\n\n"+
                            "No change has been yet made.",
                    "Empty Field", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // After trimming, the duration must be a whole number of at least 5 minutes. " 45 "
        // passes, "4" is rejected as too small, and "abc" or "7.5" fail to parse and are reported
        // as not a valid number.
        try {
            defaultDuration = Integer.parseInt(durationField.getText().trim());
            if (defaultDuration < 5) {
                JOptionPane.showMessageDialog(settingsDialog,
                        "The value inserted for the 'Default Paper Duration'"+
                                " should be at least 5 minutes.\n\n"+
                                        "No change has been yet made.",
                        "Invalid Number", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (NumberFormatException nfex) {
            JOptionPane.showMessageDialog(settingsDialog,
                    "The value inserted for the 'Default Paper Duration'"+
                            " is not a valid number.\n\n"+
                                    "No change has been yet made.",
                    "Invalid Number", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Commits text typed into the spinner so that getValue below returns it; if the text
        // cannot be parsed, the spinner keeps its last valid value and saving goes on.
        try { spinner.commitEdit(); }
        catch (Exception exc) { }
        
        // save settings
        Settings.getInstance().
                setDefaultInstruction(paperInstructionsEditor.getText().trim());
        Settings.getInstance().setShouldPrepopulate(enableAutoInsertBox.isSelected());
        // Each option-count entry must be integer text; a non-numeric item would throw
        // NumberFormatException here, after the earlier settings were already written.
        Settings.getInstance().setDefaultOptionCount(
                Integer.parseInt(numberOfOptions.getSelectedItem().toString().trim()));
        // For each yes/no combo box, index 0 means true and any other choice means false, so every
        // such list must keep its enabling choice first.
        Settings.getInstance().
                setAllowShuffleChoices(allowShuffleChoices.getSelectedIndex() == 0);
        Settings.getInstance().
                setMultiSelectPartialScoring(scoreMultiSelect.getSelectedIndex() == 0);
        Settings.getInstance().
                setAddCaseStudy(includeCaseStudy.getSelectedIndex() == 0);
        Settings.getInstance().
                setCaseStudyLabel(labelField.getText().trim());
        // Parses the duration again; the checks above ensure this succeeds.
        Settings.getInstance().setPaperDefaultDuration(Integer.parseInt(durationField.getText().trim()));
        Settings.getInstance().setPaperSectionArrangement(arrangeSections.getSelectedItem().toString());
        Settings.getInstance().setExamPaperFlow(examPaperFlow.getSelectedItem().toString());
        Settings.getInstance().setShowAnswers(showAnswers.getSelectedIndex() == 0);
        Settings.getInstance().setAllowInterPaperNavigation(allowNavigation.getSelectedIndex() == 0);
        // The spinner's value is turned into a double through its text form.
        Settings.getInstance().setQuestionValue(Double.parseDouble(spinner.getValue().toString()));
        Settings.getInstance().setShowQuestionMarks(showScores.getSelectedIndex() == 0);
        Settings.getInstance().setCalculatorType(calculatorType.getSelectedItem().toString());
        Settings.getInstance().setCaseSensitiveMatching(strictMatching.getSelectedIndex() == 0);
        Settings.getInstance().setStripSpaces(matchSpaces.getSelectedIndex() == 0);
        Settings.getInstance().setIgnoreMultipleSpaces(collapsibleSpaces.getSelectedIndex() == 0);
        Settings.getInstance().setPartialScoring(partialMatching.getSelectedIndex() == 0);
        Settings.getInstance().setStrictOrdering(strictOrdering.getSelectedIndex() == 0);
        // Shown only after every setter has run; the dialog is then disposed.
        JOptionPane.showMessageDialog(settingsDialog,
                "Your Settings have been saved!");
        settingsDialog.dispose();
    }

}
