/*
 * Checks the new-field form and creates an examinee field through the shared actions. The user can
 * then add another field or close the dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class FieldAddListener implements ActionListener {

	private JTextField nameField;
	private PartitionDialog dialog;
	private JComboBox typeBox;

	FieldAddListener(JTextField nameField, PartitionDialog dialog, JComboBox typeBox) {
		this.nameField = nameField;
		this.dialog = dialog;
		this.typeBox = typeBox;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The name is trimmed first, so an entry of only spaces counts as empty.
		final String name = nameField.getText().trim();
		if(name.isEmpty()) {
			JOptionPane.showMessageDialog(dialog, "Field Name CANNOT be left empty!");
			return;
		}
		// Index 0 is the placeholder entry. Index 1 maps to TEXT, 2 to INTEGER, and any higher
		// index to DECIMAL below.
		if(typeBox.getSelectedIndex() == 0) {
			JOptionPane.showMessageDialog(dialog, "Field Type selection is invalid!");
			return;
		}
		final ImportResult result = ExamAndExamineeActions.addExamineeField(
				name, typeBox.getSelectedIndex() == 1 ? DataType.TEXT :
					typeBox.getSelectedIndex() == 2 ? DataType.INTEGER : DataType.DECIMAL
				);
		// On failure the dialog stays open with the input kept, so it can be corrected and
		// retried.
		if(!result.isSuccess()) {
			JOptionPane.showMessageDialog(dialog, result.getMessage(), result.getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		} final int option = JOptionPane.showConfirmDialog(dialog, "The Field has been added successfully.\n\nDo you wish to create another field?",
				"Process Completed", JOptionPane.YES_NO_OPTION);
		// Yes clears the form and resets the type to the placeholder for another entry, while any
		// other answer disposes the dialog.
		if(option == JOptionPane.YES_OPTION) {
			nameField.setText("");
			typeBox.setSelectedIndex(0);
		} else dialog.dispose();
	}

}
