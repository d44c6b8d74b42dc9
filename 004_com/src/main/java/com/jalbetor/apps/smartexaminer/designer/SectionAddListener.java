/*
 * Handles confirmation in the add-section dialog. It rejects a blank name or description, and
 * rejects a name already used in the paper, ignoring case. It then draws an id no section of the
 * paper has and constructs a Section with the trimmed texts, the id and the paper. Finally it
 * reloads and redraws the contents panel, closes the dialog and marks the project edited.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class SectionAddListener implements ActionListener {
  private JTextField nameField;
  private JTextArea descriptionArea;
  private PartitionDialog dialog;
  private DesignPaper paper;
  private JComboBox typeBox;
  private PaperPanel paperPanel;
  
  SectionAddListener(PaperPanel paperPanel, JTextField nameField, JTextArea descriptionArea,
    PartitionDialog dialog, DesignPaper paper, JComboBox typeBox) {
    
    this.paperPanel = paperPanel;
    this.nameField = nameField;
    this.descriptionArea = descriptionArea;
    this.dialog = dialog;
    this.paper = paper;
    this.typeBox = typeBox;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    // Both texts are trimmed first, so whitespace-only input counts as empty; the dialog stays
    // open for correction.
    if (nameField.getText().trim().isEmpty() || descriptionArea.getText().trim().isEmpty()) {
      JOptionPane.showMessageDialog(dialog, "All Fields are required!",
        "Empty Field", JOptionPane.INFORMATION_MESSAGE);
    } else {

      boolean nameExists = false;

      Section[] sects = paper.getSectionArray();

      // Compares the trimmed typed name ignoring case, so typing Reading clashes with an existing
      // section named reading.
      for (int i = 0; i < sects.length; i++) {
        if (sects[i].getName().equalsIgnoreCase(
          nameField.getText().trim())) {
          nameExists = true;
          break;
        }
      }

      if (nameExists) {
        JOptionPane.showMessageDialog(dialog,
          "Another section in this paper has been assigned this name.\n"
          + "Please choose a new name for this section.",
          "Name unavailable", JOptionPane.WARNING_MESSAGE);
        // Returning here leaves the dialog open so another name can be entered.
        return;
      }

      // - pick a random id that no other section of this paper uses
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

      // Name and description are stored in the same trimmed form that the checks above used.
      Section sec = new Section(nameField.getText().trim(), descriptionArea
        .getText().trim(), num, paper);

      // The cast requires the combo box to hold SectionArrangement items.
      sec.setArrangement((SectionArrangement) typeBox.getSelectedItem());

      paperPanel.contentsPanel.reloadSections();
      paperPanel.contentsPanel.refreshDisplay();
      dialog.dispose();
      
      ProjectController.markProjectEdited();
    }

  }
}
