/*
 * Runs AnswerMatcher.matches on the builder's current pattern and test answer, and reports the
 * result in the status label: green for a match, red otherwise.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class TestPatternListener implements ActionListener {
    private final JLabel statusLabel;
    private final JTextArea patternArea;
    private final JTextField testField;
    private final PartitionDialog dialog;

    TestPatternListener(EntryDialog owner, JLabel statusLabel, JTextArea patternArea, JTextField testField, PartitionDialog dialog) {
        this.statusLabel = statusLabel;
        this.patternArea = patternArea;
        this.testField = testField;
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        // Cleared first so an earlier result is not left showing alongside the missing-field
        // notice.
        this.statusLabel.setText("");
        String pattern;
        // The pattern (with line breaks turned to spaces) and the test answer must both be
        // non-blank; the answer is trimmed before matching.
        if ((pattern = this.patternArea.getText().replaceAll("\n", " ").trim()).isEmpty() || this.testField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this.dialog, "All Field are required!", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
        } else {
            if (AnswerMatcher.matches(pattern, this.testField.getText().trim())) {
                this.statusLabel.setText("Match found!");
                this.statusLabel.setForeground(Color.GREEN.darker());
            } else {
                this.statusLabel.setText("No match.");
                this.statusLabel.setForeground(Color.RED);
            }

        }
    }
}
