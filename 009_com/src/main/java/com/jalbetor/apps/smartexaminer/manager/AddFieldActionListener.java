/*
 * Handles the Add button of the field-picker dialog. It queues the field picked in the combo box
 * on the owning ClientSettingsPanel as a pending addition and inserts a matching row into that
 * panel's field list. It changes the owner's package-level fieldsToAdd, fieldsToRemove and
 * fieldRows lists directly, so they stay in step with the rows on screen until apply or Revert.
 * The dialog is disposed once the row is in place.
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

final class AddFieldActionListener implements ActionListener {
    
    private JComboBox fieldBox;
    private PartitionDialog dialog;
    private ClientSettingsPanel owner;

    AddFieldActionListener(ClientSettingsPanel owner, JComboBox fieldsBox, PartitionDialog dialog) {
        this.owner = owner;
        this.fieldBox = fieldsBox;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent action) {
        // Index 0 is the "--Choose a Field--" placeholder, so picking it only shows a message and
        // leaves the dialog open.
        if (fieldBox.getSelectedIndex() == 0) {
            JOptionPane.showMessageDialog(dialog, "Invalid Selection!");
            return;
        }
        ImportField field = (ImportField)fieldBox.getItemAt(fieldBox.getSelectedIndex());
        owner.fieldsToAdd.add(field);
        // Cancels a pending removal of the same field, so apply will not delete and insert it in
        // one pass.
        owner.fieldsToRemove.remove(field);
        // Drops the first fieldRows pair keyed by this field's id (the format string parsed as an
        // int), so the pair added at the end is the only one for that id.
        for (int i = 0; i < owner.fieldRows.size(); i++) {
            if (((Integer)((Pair)owner.fieldRows.get(i)).getFirst()) == Integer.parseInt(field.getFormat())) {
                owner.fieldRows.remove(owner.fieldRows.get(i));
                break;
            }
        }
        JPanel fieldRow = new AddedFieldRowPanel(this, new BorderLayout());
        fieldRow.setOpaque(true);
        fieldRow.setBackground(new Color(14540253));
        fieldRow.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0), BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(12303291)), BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        fieldRow.add(AppUtil.styleLabel(new JLabel(field.getDisplayName())));
        // The image field gets no Remove button, so it can never be staged for removal.
        if (!field.getColumnName().equals("image")) {
            JButton removeButton = new JButton("Remove");
            removeButton.addActionListener(owner);
            // The Remove button carries the field id and goes to the owner's actionPerformed,
            // which parses it back with Integer.parseInt.
            removeButton.setActionCommand(field.getFormat());
            fieldRow.add(removeButton, BorderLayout.EAST);
        }
        // Inserts just before the last component, which resetFieldRows makes a vertical glue, so
        // the new row sits above the filler with the other rows.
        owner.fieldsPanel.add(fieldRow, owner.fieldsPanel.getComponents().length - 1);
        owner.fieldsPanel.revalidate();
        owner.fieldsPanel.repaint();
        owner.fieldRows.add(new Pair(Integer.parseInt(field.getFormat()), fieldRow));
        dialog.dispose();
    }
    
}
