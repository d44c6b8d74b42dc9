/*
 * Checks a settings dialog's inputs and, when they pass, copies each control's value into the
 * shared ExamSettings2 instance, confirms, and closes the dialog. The checks run in a fixed order:
 * the case study label is not blank, the duration is not blank, and the duration is an integer of
 * at least 5. The first failure shows an error over the dialog and returns before any setting is
 * written, so a rejected save changes nothing. Yes/no combo boxes are read by index, with index 0
 * meaning true.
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

    final class SaveSettingsAction implements ActionListener 
    {
        /**
         * These fields hold the dialog's live controls, so their values are read when the button
         * is clicked, not when this listener is built.
         */
        private JTextField caseStudyLabelField;
        private PartitionDialog dialog;
        private JTextField durationField;
        private JSpinner questionValueSpinner;
        
        private HTMLEditorPane editor;
        
        private JCheckBox prepopulateBox;
        
        /**
         * Raw combo boxes whose items are read either as display text through toString() or by
         * selected index.
         */
        private JComboBox optionCountBox;
        private JComboBox shuffleBox;
        private JComboBox multiSelectScoringBox;
        private JComboBox caseStudyBox;
        private JComboBox arrangementBox;
        private JComboBox paperFlowBox;
        private JComboBox showAnswersBox;
        private JComboBox interPaperNavBox;
        private JComboBox questionMarksBox;
        private JComboBox calculatorBox;
        private JComboBox caseSensitiveBox;
        private JComboBox stripSpacesBox;
        private JComboBox ignoreMultipleSpacesBox;
        private JComboBox partialScoringBox;
        private JComboBox strictOrderingBox;

        
        /**
         * Only stores references to the controls; nothing is read or checked until actionPerformed
         * runs.
         */
        SaveSettingsAction(final JTextField caseStudyLabelField, final PartitionDialog dialog, final JTextField durationField, final JSpinner questionValueSpinner,
                           final HTMLEditorPane editor, final JCheckBox prepopulateBox, final JComboBox optionCountBox, 
                           final JComboBox shuffleBox, final JComboBox multiSelectScoringBox, final JComboBox caseStudyBox, final JComboBox arrangementBox, 
                           final JComboBox paperFlowBox, final JComboBox showAnswersBox, final JComboBox interPaperNavBox, final JComboBox questionMarksBox, 
                           final JComboBox calculatorBox, final JComboBox caseSensitiveBox, final JComboBox stripSpacesBox, final JComboBox ignoreMultipleSpacesBox, 
                           final JComboBox partialScoringBox, final JComboBox strictOrderingBox)
        {
            this.caseStudyLabelField = caseStudyLabelField;
            this.dialog = dialog;
            this.durationField = durationField;
            this.questionValueSpinner = questionValueSpinner;
            this.editor = editor;
            this.prepopulateBox = prepopulateBox;
            this.optionCountBox = optionCountBox;
            this.shuffleBox = shuffleBox;
            this.multiSelectScoringBox = multiSelectScoringBox;
            this.caseStudyBox = caseStudyBox;
            this.arrangementBox = arrangementBox;
            this.paperFlowBox = paperFlowBox;
            this.showAnswersBox = showAnswersBox;
            this.interPaperNavBox = interPaperNavBox;
            this.questionMarksBox = questionMarksBox;
            this.calculatorBox = calculatorBox;
            this.caseSensitiveBox = caseSensitiveBox;
            this.stripSpacesBox = stripSpacesBox;
            this.ignoreMultipleSpacesBox = ignoreMultipleSpacesBox;
            this.partialScoringBox = partialScoringBox;
            this.strictOrderingBox = strictOrderingBox;
        }

        @Override
        public final void actionPerformed(ActionEvent e) 
        {
            // Trimming makes a whitespace-only label such as "   " count as empty.
            if (this.caseStudyLabelField.getText().trim().isEmpty())
            {
                JOptionPane.showMessageDialog(this.dialog, "The 'Case Study/Passage Label' field CANNOT be empty.\n\nNo change has been yet made.", 
                                              "Empty Field", JOptionPane.ERROR_MESSAGE);

                return;
            }

            if (this.durationField.getText().trim().isEmpty())
            {
                JOptionPane.showMessageDialog(this.dialog, "The 'Default Paper Duration' field CANNOT be empty.\n\nNo change has been yet made.", 
                                              "Empty Field", JOptionPane.ERROR_MESSAGE);

                return;
            }

            try
            {
                int value;

                // The text is trimmed before parsing, so " 45 " gives 45 and passes, while "4" is
                // rejected. "abc", "4.5" and values beyond int range such as "99999999999" throw
                // NumberFormatException, which the catch below handles.
                if ((value = Integer.parseInt(this.durationField.getText().trim())) < 5)
                {
                    JOptionPane.showMessageDialog(this.dialog, "The value inserted for the 'Default Paper Duration' should be at least 5 minutes.\n\nNo change has been yet made.", 
                                                  "Invalid Number", JOptionPane.ERROR_MESSAGE);

                    return;

                }

            }

            catch (NumberFormatException ex)
            {
                JOptionPane.showMessageDialog(this.dialog, "The value inserted for the 'Default Paper Duration' is not a valid number.\n\nNo change has been yet made.", 
                                              "Invalid Number", JOptionPane.ERROR_MESSAGE);

                return;
            }

            try
            {
                // commitEdit pushes text typed into the spinner's editor into its model, so
                // getValue below sees what the user typed. If that text cannot be parsed, the
                // exception is swallowed and the spinner keeps its last valid value.
                this.questionValueSpinner.commitEdit();
            }

            catch (Exception ex)
            {

            }

            // The editor's HTML text is trimmed and stored as the default instruction.
            ExamSettings2.getInstance().setDefaultInstruction(this.editor.getText().trim());
            ExamSettings2.getInstance().setShouldPrepopulate(this.prepopulateBox.isSelected());
            // The items in optionCountBox must be integer text, or parseInt throws here.
            ExamSettings2.getInstance().setDefaultOptionCount(Integer.parseInt(this.optionCountBox.getSelectedItem().toString().trim()));
            // Index 0 maps to true and any other index maps to false, so the affirmative choice
            // must stay first in each yes/no box.
            ExamSettings2.getInstance().setAllowShuffleChoices(this.shuffleBox.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setMultiSelectPartialScoring(this.multiSelectScoringBox.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setAddCaseStudy(this.caseStudyBox.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setCaseStudyLabel(this.caseStudyLabelField.getText().trim());
            // This parse cannot fail, because the same trimmed text passed the integer check
            // above.
            ExamSettings2.getInstance().setPaperDefaultDuration(Integer.parseInt(this.durationField.getText().trim()));
            // These settings store the selected item's display text, so renaming a combo item
            // changes the stored value.
            ExamSettings2.getInstance().setPaperSectionArrangement(this.arrangementBox.getSelectedItem().toString());
            ExamSettings2.getInstance().setExamPaperFlow(this.paperFlowBox.getSelectedItem().toString());
            ExamSettings2.getInstance().setShowAnswers(this.showAnswersBox.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setAllowInterPaperNavigation(this.interPaperNavBox.getSelectedIndex() == 0);
            // The spinner value goes through its string form and is parsed as a double; for
            // example, an Integer 2 becomes "2" and then 2.0.
            ExamSettings2.getInstance().setQuestionValue(Double.parseDouble(this.questionValueSpinner.getValue().toString()));
            ExamSettings2.getInstance().setShowQuestionMarks(this.questionMarksBox.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setCalculatorType(this.calculatorBox.getSelectedItem().toString());
            ExamSettings2.getInstance().setCaseSensitiveMatching(this.caseSensitiveBox.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setStripSpaces(this.stripSpacesBox.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setIgnoreMultipleSpaces(this.ignoreMultipleSpacesBox.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setPartialScoring(this.partialScoringBox.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setStrictOrdering(this.strictOrderingBox.getSelectedIndex() == 0);
            // The confirmation is shown while the dialog still exists, so it can act as the
            // message's parent; disposal happens only after the user closes the message.
            JOptionPane.showMessageDialog(this.dialog, "Your Settings have been saved!");
            this.dialog.dispose();

        }
    }
