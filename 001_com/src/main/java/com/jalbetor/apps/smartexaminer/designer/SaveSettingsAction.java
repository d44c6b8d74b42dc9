package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

    /**
     * All checks run before any setting is written, so rejected input leaves every stored setting
     * unchanged.
     */
    final class SaveSettingsAction implements ActionListener 
    {
        private JTextField labelField;
        private PartitionDialog dialog;
        private JTextField field;
        private JSpinner spinner;
        
        private HTMLEditorPane editor;
        
        private JCheckBox checkbox;
        
        private JComboBox comboBox1;
        private JComboBox comboBox2;
        private JComboBox comboBox3;
        private JComboBox comboBox4;
        private JComboBox comboBox5;
        private JComboBox comboBox6;
        private JComboBox comboBox7;
        private JComboBox comboBox8;
        private JComboBox comboBox9;
        private JComboBox comboBox10;
        private JComboBox comboBox11;
        private JComboBox comboBox12;
        private JComboBox comboBox13;
        private JComboBox comboBox14;
        private JComboBox comboBox15;

        
        SaveSettingsAction(final JTextField labelField, final PartitionDialog dialog, final JTextField field, final JSpinner spinner,
                           final HTMLEditorPane editor, final JCheckBox checkbox, final JComboBox comboBox1, 
                           final JComboBox comboBox2, final JComboBox comboBox3, final JComboBox comboBox4, final JComboBox comboBox5, 
                           final JComboBox comboBox6, final JComboBox comboBox7, final JComboBox comboBox8, final JComboBox comboBox9, 
                           final JComboBox comboBox10, final JComboBox comboBox11, final JComboBox comboBox12, final JComboBox comboBox13, 
                           final JComboBox comboBox14, final JComboBox comboBox15)
        {
            this.labelField = labelField;
            this.dialog = dialog;
            this.field = field;
            this.spinner = spinner;
            this.editor = editor;
            this.checkbox = checkbox;
            this.comboBox1 = comboBox1;
            this.comboBox2 = comboBox2;
            this.comboBox3 = comboBox3;
            this.comboBox4 = comboBox4;
            this.comboBox5 = comboBox5;
            this.comboBox6 = comboBox6;
            this.comboBox7 = comboBox7;
            this.comboBox8 = comboBox8;
            this.comboBox9 = comboBox9;
            this.comboBox10 = comboBox10;
            this.comboBox11 = comboBox11;
            this.comboBox12 = comboBox12;
            this.comboBox13 = comboBox13;
            this.comboBox14 = comboBox14;
            this.comboBox15 = comboBox15;
        }

        @Override
        public final void actionPerformed(ActionEvent e) 
        {
            // Order of checks: label, then empty duration, then duration as a number of at least
            // 5. Only the first failure is shown.
            if (this.labelField.getText().trim().isEmpty())
            {
                JOptionPane.showMessageDialog(this.dialog, "The 'Case Study/Passage Label' field CANNOT be empty.\n\nNo change has been yet made.", 
                                              "Empty Field", JOptionPane.ERROR_MESSAGE);

                return;
            }

            if (this.field.getText().trim().isEmpty())
            {
                JOptionPane.showMessageDialog(this.dialog, "The 'Default Paper Duration' field CANNOT be empty.\n\nNo change has been yet made.", 
                                              "Empty Field", JOptionPane.ERROR_MESSAGE);

                return;
            }

            try
            {
                int value;

                // Trimmed input must parse as an int of at least 5. " 05 " is accepted as 5, "4"
                // is rejected, and numbers beyond int range report as not valid.
                if ((value = Integer.parseInt(this.field.getText().trim())) < 5)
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
                // Pushes typed text into the spinner value. If the text is invalid, the exception
                // is ignored and the last committed value is saved.
                this.spinner.commitEdit();
            }

            catch (Exception ex)
            {

            }

            ExamSettings2.getInstance().setDefaultInstruction(this.editor.getText().trim());
            ExamSettings2.getInstance().setShouldPrepopulate(this.checkbox.isSelected());
            // The items in comboBox1 must be integer text, or parseInt throws here.
            ExamSettings2.getInstance().setDefaultOptionCount(Integer.parseInt(this.comboBox1.getSelectedItem().toString().trim()));
            // For these yes/no boxes, the first item (index 0) means true. Reordering the items
            // inverts the stored setting.
            ExamSettings2.getInstance().setAllowShuffleChoices(this.comboBox2.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setMultiSelectPartialScoring(this.comboBox3.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setAddCaseStudy(this.comboBox4.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setCaseStudyLabel(this.labelField.getText().trim());
            ExamSettings2.getInstance().setPaperDefaultDuration(Integer.parseInt(this.field.getText().trim()));
            // These are stored as the displayed item text, so renaming an item changes what is
            // saved.
            ExamSettings2.getInstance().setPaperSectionArrangement(this.comboBox5.getSelectedItem().toString());
            ExamSettings2.getInstance().setExamPaperFlow(this.comboBox6.getSelectedItem().toString());
            ExamSettings2.getInstance().setShowAnswers(this.comboBox7.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setAllowInterPaperNavigation(this.comboBox8.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setQuestionValue(Double.parseDouble(this.spinner.getValue().toString()));
            ExamSettings2.getInstance().setShowQuestionMarks(this.comboBox9.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setCalculatorType(this.comboBox10.getSelectedItem().toString());
            ExamSettings2.getInstance().setCaseSensitiveMatching(this.comboBox11.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setStripSpaces(this.comboBox12.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setIgnoreMultipleSpaces(this.comboBox13.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setPartialScoring(this.comboBox14.getSelectedIndex() == 0);
            ExamSettings2.getInstance().setStrictOrdering(this.comboBox15.getSelectedIndex() == 0);
            JOptionPane.showMessageDialog(this.dialog, "Your Settings have been saved!");
            // The dialog closes only after every setting has been written and the confirmation
            // shown.
            this.dialog.dispose();

        }
    }
