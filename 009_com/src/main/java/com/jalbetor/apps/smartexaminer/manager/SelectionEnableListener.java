/*
 * Keeps a button enabled only while the list has a selection. It updates once a selection change
 * settles and skips the intermediate adjusting events, such as those during a drag.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionEnableListener implements ListSelectionListener {
    SelectionEnableListener(EmailService manager, JButton button, JList list) {
        this.manager = manager;
        this.button = button;
        this.list = list;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            this.button.setEnabled(this.list.getSelectedIndex() >= 0);
        }

    }

    private EmailService manager;
    private JButton button;
    private JList list;
}
