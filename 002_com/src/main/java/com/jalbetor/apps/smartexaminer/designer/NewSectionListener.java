/*
 * Creates a new section in a paper from a dialog's name field, description area and arrangement
 * combo box. On each action it rejects blank input and any name the paper's sections already use,
 * ignoring case, and leaves the dialog open after showing a message. It then draws a random id
 * that no section of the paper holds and builds the section with the trimmed values, the id and
 * the paper. Finally it reloads and redraws the owner's contents panel, closes the dialog and
 * marks the project as edited.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class NewSectionListener implements ActionListener {
    private PaperPanel owner;
    private final JTextField nameField;
    private final JTextArea descriptionArea;
    private final PartitionDialog dialog;
    private final DesignPaper paper;
    private final JComboBox typeBox;

    NewSectionListener(PaperPanel owner, JTextField nameField, JTextArea descriptionArea, PartitionDialog dialog,
        DesignPaper paper, JComboBox typeBox) {
        this.owner = owner;
        this.nameField = nameField;
        this.descriptionArea = descriptionArea;
        this.dialog = dialog;
        this.paper = paper;
        this.typeBox = typeBox;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Trimming first means whitespace-only text counts as empty; returning keeps the dialog
        // open for correction.
        if (nameField.getText().trim().isEmpty() || descriptionArea.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(dialog, "All Fields are required!", "Empty Field",
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        /*
         * If section is in paper i.e section name cannot be duplicated within
         * paper
         */
        {
            boolean isInSection = false;
            final Section[] sectionList = paper.getSectionArray();
            for (int i = 0; i < sectionList.length; i++) {
                // Unlike the edit case there is no identity exclusion, because the section being
                // created is not yet in this array, so any case-insensitive match rejects the
                // name.
                if (sectionList[i].getName().equalsIgnoreCase(nameField.getText().trim())) {
                    isInSection = true;
                    break;
                }
            }
            if (isInSection) {
                JOptionPane
                    .showMessageDialog(

                        dialog,
                        "Another section in this paper has been assigned this name.\nPlease choose a new name for this section.",
                        "Name unavailable", JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        // nextInt(5000) yields 0 to 4999, so ids fall in 1 to 5000. On a clash the id is redrawn
        // and the scan restarts from the first section. For example, if 7 is drawn and taken and
        // 12 is then drawn and free, the id is 12. The loop ends only once a free value is drawn.
        int id = owner.random.nextInt(5000) + 1;
        final Section[] sectionList = paper.getSectionArray();
        boolean idInList = true;
        while (idInList) {
            idInList = false;
            for (int i = 0; i < sectionList.length; i++) {
                if (sectionList[i].getId() == id) {
                    id = owner.random.nextInt(5000) + 1;
                    idInList = true;
                    break;
                }
            }
        }
        final Section section = new Section(nameField.getText().trim(), descriptionArea.getText().trim(), id, paper);
        // The arrangement is applied after construction because the constructor takes only the
        // name, description, id and paper.
        section.setArrangement((SectionArrangement)typeBox.getSelectedItem());
        owner.contentsPanel.reloadSections();
        owner.contentsPanel.refreshDisplay();
        dialog.dispose();
        ProjectController.markProjectEdited();
    }
}
