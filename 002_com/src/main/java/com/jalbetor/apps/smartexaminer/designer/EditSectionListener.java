/*
 * Validates and applies edits to an existing section from a dialog's name field, description area
 * and arrangement combo box. On each action it rejects blank input and any name already used,
 * ignoring case, by another section of the same paper; it shows a message and leaves the dialog
 * open for correction. Otherwise it writes the trimmed values into the section, reloads and
 * redraws the owner's contents panel, closes the dialog and marks the project as edited.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class EditSectionListener implements ActionListener {
    private PaperPanel owner;
    private final JTextField nameField;
    private final JTextArea descriptionArea;
    private final PartitionDialog dialog;
    private final Section section;
    private final JComboBox typeBox;

    EditSectionListener(PaperPanel owner, JTextField nameField, JTextArea descriptionArea, PartitionDialog dialog,
        Section section, JComboBox typeBox) {
        this.owner = owner;
        this.nameField = nameField;
        this.descriptionArea = descriptionArea;
        this.dialog = dialog;
        this.section = section;
        this.typeBox = typeBox;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Trimming first means a field holding only spaces counts as empty; returning here keeps
        // the dialog open so the user can fix the input.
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
            final Section[] sectionList = section.getPaper().getSectionArray();
            for (int i = 0; i < sectionList.length; i++) {
                // The identity test skips the section being edited, so keeping its own name or
                // only changing its case (for example "Part A" to "part a") passes, while matching
                // any other section's name fails.
                if (sectionList[i].getName().equalsIgnoreCase(nameField.getText().trim()) && section != sectionList[i]) {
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
        int id = owner.random.nextInt(5000) + 1;
        final Section[] sectionList = section.getPaper().getSectionArray();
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
        section.setName(nameField.getText().trim());
        section.setDescription(descriptionArea.getText().trim());
        // The cast requires the combo box to hold SectionArrangement items; any other item type
        // throws ClassCastException at this point.
        section.setArrangement((SectionArrangement)typeBox.getSelectedItem());
        // The section's fields are updated before the reload so the contents panel shows the new
        // name, description and arrangement.
        owner.contentsPanel.reloadSections();
        owner.contentsPanel.refreshDisplay();
        // The dialog is disposed only after every check has passed and the changes are applied.
        dialog.dispose();
        ProjectController.markProjectEdited();
    }
}
