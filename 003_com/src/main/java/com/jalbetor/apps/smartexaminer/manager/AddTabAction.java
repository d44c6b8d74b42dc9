/*
 * Adds a closable tab titled "Examinee N", using the smallest N from 2 upward that tabs 1 onward
 * do not already use. It places an ImageScaler as the content, gives the header the shared
 * callback, and then relabels the add button with the same rule AddButtonLabelUpdater uses.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

final class AddTabAction implements ActionListener {
    private final JTabbedPane tabs;
    private final Callback callback;
    private final JButton addButton;
    
    AddTabAction(JTabbedPane tabs, Callback callback, JButton button) {
        this.tabs = tabs;
        this.callback = callback;
        addButton = button;
    }
    
    @Override
    public final void actionPerformed(@SuppressWarnings("unused")
                                      ActionEvent e) {
        // Find a free tab ID...
        int count = 2, i = 1;
        boolean found;
        do {
            found = false;
            // The scan restarts after each hit, so existing titles Examinee 2 and Examinee 3 give
            // 4. Tab 0 is skipped, and every other tab component is cast to ClosableTabHeader.
            for (i = 1; i < tabs.getTabCount(); i++) {
                ClosableTabHeader header = (ClosableTabHeader) tabs.getTabComponentAt(i);
                if (header.getTitle().equals("Examinee " + count)) {
                    found = true;
                    count++;
                    break;
                }
            }
        } while (found);
        
        int index = tabs.getTabCount();
        tabs.addTab("Examinee " + count, new ImageScaler());
        // The index is read before addTab, so it points at the tab just added.
        tabs.setTabComponentAt(index, new ClosableTabHeader("Examinee " + count, tabs, callback));
        addButton.setText(tabs.getTabCount() == 1 ? "Add Examinee" : "Add All Examinees");
    }
}
