package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Listener enabling the button while an Item of the list is selected, and disabling it otherwise
final class SelectionButtonListener implements ListSelectionListener {

    private final JButton button;
    private final JList list;

    SelectionButtonListener(MailEditorPanel hostEditor, JButton button, JList list) {
        this.button = button;
        this.list = list;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) { // Enable or Disable the button, depending on if an Item is Selected or not
        // Skips the intermediate events of a selection still in progress and acts only on the
        // settled selection.
        if (!e.getValueIsAdjusting()) {
            // No selection gives index -1, which disables the button.
            button.setEnabled(list.getSelectedIndex() >= 0);
        }
    }
}
