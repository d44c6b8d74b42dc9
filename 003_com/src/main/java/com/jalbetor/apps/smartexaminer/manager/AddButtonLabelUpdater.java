/*
 * Relabels an add button from the tab count when invoked as a Callback. Exactly one tab gives "Add
 * Examinee", and any other count gives "Add All Examinees".
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

final class AddButtonLabelUpdater implements Callback {
    private final JButton button;
    private final JTabbedPane tabs;
    
    AddButtonLabelUpdater(JButton btn, JTabbedPane pane) {
        button = btn;
        tabs = pane;
    }

    @Override
    public final void execute() {
        button.setText(tabs.getTabCount() == 1 ? "Add Examinee" : "Add All Examinees");
    }
}
