/*
 * Handles the Add button of the field-picker dialog. It rejects the placeholder entry and stages
 * the chosen field as pending in the owning ClientSettingsPanel. It drops any existing row record
 * for the same id, builds a styled row with a Remove button wired back to the owner, and closes
 * the dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

final class AddFieldListener implements ActionListener {
	
	private ClientSettingsPanel owner;
	
	private final JComboBox fieldBox;
	private final PartitionDialog dialog;
	
	AddFieldListener(ClientSettingsPanel clientSettingsPanel,
			JComboBox comboBox, PartitionDialog choiceDialog) {
		owner = clientSettingsPanel;
		fieldBox = comboBox;
		dialog = choiceDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		ImportField chosenField;
		// Index 0 is the placeholder entry; returning here skips dispose, so the dialog stays open
		// for another pick.
		if (fieldBox.getSelectedIndex() == 0) {
			JOptionPane.showMessageDialog(dialog, "Invalid Selection!");
			return;
		} else {
			chosenField = (ImportField) fieldBox.getItemAt(fieldBox.getSelectedIndex());
			owner.fieldsToAdd.add(chosenField);
			// Clears any pending removal of the same field, so removing and then re-adding it
			// before a save leaves no net change.
			owner.fieldsToRemove.remove(chosenField);
			for (int i = 0; i < owner.fieldRows.size(); i++) {
				// The field's default value is its numeric id; the first pair with that id is
				// dropped, so the list keeps one entry per id once the new pair is appended below.
				if (((Integer) ((Pair) owner.fieldRows.get(i)).getFirst()).intValue() == Integer.parseInt(chosenField.getDefault())) {
					owner.fieldRows.remove(owner.fieldRows.get(i));
					break;
				}
			}
			JPanel fieldRow = new AddedFieldRowPanel(this, new BorderLayout());
			fieldRow.setOpaque(true);
			fieldRow.setBackground(new Color(14540253));
			fieldRow.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(0, 0, 5, 0),
					BorderFactory.createCompoundBorder(BorderFactory
					.createLineBorder(new Color(12303291)),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
			)));
			fieldRow.add(AppUtil.styleLabel(new JLabel(chosenField.getDisplayName())));
			if (!chosenField.getColumnName().equals("image")) {
				JButton removeButton = new JButton("Remove");
				removeButton.addActionListener(owner);
				// The id string becomes the action command, which the owner parses to find this
				// row again.
				removeButton.setActionCommand(chosenField.getDefault());
				fieldRow.add(removeButton, BorderLayout.EAST);
			}
			// insert before the trailing vertical glue
			owner.fieldsPanel.add(fieldRow, owner.fieldsPanel.getComponents().length - 1);
			owner.fieldsPanel.revalidate();
			owner.fieldsPanel.repaint();
			owner.fieldRows.add(new Pair(Integer.parseInt(chosenField.getDefault()), fieldRow));
		}
		dialog.dispose();
	} 
}
