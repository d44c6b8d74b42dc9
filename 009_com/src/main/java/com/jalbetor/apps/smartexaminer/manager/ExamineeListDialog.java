/*
 * A modal dialog that lets the user pick one entry from a list and hands it back through a
 * callback. Submit is enabled only while an entry is selected. On Submit, the dialog disposes
 * itself and passes the chosen option to the owner. Cancel and the window close button both
 * dispose it without calling the callback.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * CLASS NAME: ExamineeListDialog
 **/
public final class ExamineeListDialog extends PanelDialog implements ActionListener {
    private JList list;
    private JButton cancelButton;
    private JButton submitButton;
    private OptionCallback callback;
    /**
     * The list shows `options.toArray()`, so a selected list index is also the index into this
     * list.
     */
    private List options;

    public ExamineeListDialog(OptionsOwner optionsOwner, Window parent, String title, List optionsList) {
        super(parent, title, true, 400, 300);
        setMinimumSize(new Dimension(400, 300));
        callback = optionsOwner;
        options = optionsList;
        buildLayout(2);

        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        list = new JList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setListData(optionsList.toArray());
        // Waits until adjusting ends so the button is toggled once per completed selection change.
        // An index of -1 means no selection.
        list.addListSelectionListener(e -> {
            if (!list.getValueIsAdjusting()) {
                if (list.getSelectedIndex() >= 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        submitButton = new JButton("Submit");
        submitButton.addActionListener(this);
        // Starts disabled because no row is selected yet, so `actionPerformed` never reads a -1
        // index.
        submitButton.setEnabled(false);

        // Makes the window close button behave like Cancel.
        addWindowListener(new DialogCloseListener3(this));

        contentPanel.add(AppUtil.wrapInPanel(new JScrollPane(list)));

        addLeft(cancelButton);
        addRight(submitButton);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == submitButton) {
            // Disposes first, so the dialog is closed before the owner reacts to the result.
            dispose();
            // Sends a one-element list holding the chosen option under the key
            // "LIST_OPTION_SELECTION".
            callback.onResult("LIST_OPTION_SELECTION", Arrays.asList(options.get(list.getSelectedIndex())));
        } else if (e.getSource() == cancelButton) {
            dispose();
        }
    }
}
