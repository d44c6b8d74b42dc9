package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Saves the type chosen in the combo box to the account selected in the table, then closes the
 * dialog and reloads the list.
 */
final class AccountTypeSaveListener
        implements ActionListener
{

    /**
     * Instantiates a new account type save listener.
     * 
     * @param panel the panel
     * @param typeCombo the type combo
     * @param dialog the dialog
     */
    AccountTypeSaveListener(UserManagementPanel panel, JComboBox typeCombo, PartitionDialog dialog)
    {
        this.panel = panel;
        this.typeCombo = typeCombo;
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AccountType typeObject;
        DatabaseQuery query;

        typeObject = (AccountType) typeCombo.getItemAt(typeCombo.getSelectedIndex());
        query = new DatabaseQuery("UPDATE app_users SET account_type = ? WHERE id = "
                + panel.tableModel.getSelectedId());
        if (query.isConnected()) {
            try {
                // ADMIN is stored as 9 and every other type as 1. UserTableModel reads 9 back as
                // ADMIN and any other value as REGULAR, so the two mappings must stay in step.
                query.getStatement().setInt(1, (typeObject == AccountType.ADMIN) ? 9 : 1);
                query.getStatement().executeUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(panel.parentDialog, String.valueOf(ex.getMessage()),
                        "Error", JOptionPane.ERROR_MESSAGE);
                query.close();
                return;
            }
            // The dialog closes and the table reloads only once the update has succeeded.
            query.close();
            dialog.dispose();
            JOptionPane.showMessageDialog(panel.parentDialog, "Process Completed Successfully!");
            panel.tableModel.refresh();
        } else {
            AppUtil.showError(query.getError());
            query.close();
        }
    }

    /** The dialog. */
    private PartitionDialog dialog;

    /** The type combo. */
    private JComboBox typeCombo;

    /** The panel. */
    private UserManagementPanel panel;
}
