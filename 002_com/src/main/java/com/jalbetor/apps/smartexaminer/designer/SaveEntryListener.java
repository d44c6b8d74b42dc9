/*
 * Saves the pattern typed in the builder as a new ADVANCED other answer with full mark, then
 * refreshes the entry table and closes the builder.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

final class SaveEntryListener implements ActionListener {
    private EntryDialog owner;
    private final JTextArea patternArea;
    private final PartitionDialog dialog;

    SaveEntryListener(EntryDialog owner, JTextArea patternArea, PartitionDialog dialog) {
        this.owner = owner;
        this.patternArea = patternArea;
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        String pattern;
        // Line breaks become spaces so a wrapped pattern is stored as one line. A blank pattern
        // only shows a notice and leaves the builder open.
        if ((pattern = this.patternArea.getText().replaceAll("\n", " ").trim()).isEmpty()) {
            JOptionPane.showMessageDialog(this.dialog, "Answer Pattern is required!", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
        } else {
            this.owner.entries.addOtherAnswer(new AnswerEntry(pattern, AnswerMark.FULL, AnswerType.ADVANCED));
            this.owner.model.refresh();
            this.dialog.dispose();
        }
    }
}
