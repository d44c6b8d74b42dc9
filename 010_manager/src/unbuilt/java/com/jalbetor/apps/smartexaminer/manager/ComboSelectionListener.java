package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Action listener that forwards the selected item from a JComboBox to a ServerSelector.
 */
final class ComboSelectionListener implements ActionListener {
    private final BaseDialog dialog;
    private final JComboBox comboBox;
    private ServerSelectionDialog owner;

    /**
     * Creates a new ComboSelectionListener.
     *
     * @param owner   the ServerSelectionDialog that owns this listener
     * @param comboBox the JComboBox whose selection is forwarded
     * @param dialog   the BaseDialog to dispose after selection
     */
    ComboSelectionListener(final ServerSelectionDialog owner, final JComboBox comboBox, final BaseDialog dialog) {
        this.owner = owner;
        this.comboBox = comboBox;
        this.dialog = dialog;
    }

    /**
     * Selects the combo box item on the server selector, refreshes the selection and closes the dialog.
     *
     * @param e the ActionEvent (ignored)
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // getSelectedIndex() is -1 when nothing is selected, and getItemAt(-1) then yields null.
        // The cast assumes every item in the combo box is a ServerEntry.
        owner.serverSelector.select((ServerEntry) comboBox.getItemAt(comboBox.getSelectedIndex()));
        // The refresh runs after select() so that it reflects the entry just chosen.
        ServerSelectionDialog.refreshSelection(owner);
        // The dialog is disposed last, once the selection has been applied.
        dialog.dispose();
    }
}
