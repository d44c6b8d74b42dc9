/*
 * Handles confirmation in the edit-section dialog for an existing Section. It runs the same
 * blank-field and case-insensitive name checks as adding, but skips the section being edited, so
 * keeping its own name is allowed. It then writes the trimmed name, description and chosen
 * arrangement into that section, reloads and redraws the contents panel, closes the dialog and
 * marks the project edited.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class SectionEditListener implements ActionListener {
  private JTextField nameField;
  private JTextArea descriptionArea;
  private PartitionDialog dialog;
  private Section section;
  private JComboBox typeBox;
  private PaperPanel paperPanel;

  SectionEditListener(PaperPanel paperPanel, JTextField nameField, JTextArea descriptionArea,
    PartitionDialog dialog, Section s, JComboBox typeBox) {
    
    this.paperPanel = paperPanel;
    this.nameField = nameField;
    this.descriptionArea = descriptionArea;
    this.dialog = dialog;
    this.section = s;
    this.typeBox = typeBox;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    if (nameField.getText().trim().isEmpty() || descriptionArea.getText().trim().isEmpty()) {
      JOptionPane.showMessageDialog(dialog, "All Fields are required!",
        "Empty Field", JOptionPane.INFORMATION_MESSAGE);
    } else {

      boolean nameExists = false;

      // Sections come from the edited section's own paper, so names only need to be unique within
      // that paper.
      Section[] sects = section.getPaper().getSectionArray();

      for (int i = 0; i < sects.length; i++) {
        // The identity test excludes the section itself: renaming Reading to READING passes, but
        // taking another section's name fails.
        if (sects[i].getName().equalsIgnoreCase(nameField.getText().trim())
          && (section != sects[i])) {
          nameExists = true;
          break;
        }
      }

      if (nameExists) {
        JOptionPane.showMessageDialog(dialog,
          "Another section in this paper has been assigned this name.\n"
          + "Please choose a new name for this section.",
          "Name unavailable", JOptionPane.WARNING_MESSAGE);
        return;
      }

      int num = paperPanel.random.nextInt(5000) + 1;
      int found = 1;

      while (found != 0) {
        found = 0;

        for (int i = 0; i < sects.length; i++) {
          if ((sects[i].getId() == num)) {
            found = 1;
            num = paperPanel.random.nextInt(5000) + 1;
            break;
          }
        } // - end for
      } // - end while

      // The setters run only after every check passes, so a rejected edit leaves the section
      // unchanged.
      section.setName(nameField.getText().trim());
      section.setDescription(descriptionArea.getText().trim());
      // The cast requires the combo box to hold SectionArrangement items.
      section.setArrangement((SectionArrangement) typeBox.getSelectedItem());

      paperPanel.contentsPanel.reloadSections();
      paperPanel.contentsPanel.refreshDisplay();
      dialog.dispose();
      
      ProjectController.markProjectEdited();
    }

  }
}
