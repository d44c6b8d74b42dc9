/*
 * Dialog that shows a list of options and lets the user pick one. The list's selection listener
 * keeps Submit enabled only while an item is selected. Submit disposes the dialog and passes the
 * chosen item to the owner's onResult under "LIST_OPTION_SELECTION". Cancel, or closing the window
 * through DialogCloseListener3, disposes it without calling the owner.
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

public final class OptionSelectionDialog extends ButtonPanelDialog implements ActionListener {
    private OptionCallback owner;
    private JButton cancelButton;
    private JButton submitButton;

    private List options;

    private JList list;

    public OptionSelectionDialog(OptionCallback owner, Window parent, String title, List options) {
        super(parent, title, true, 400, 300);
        this.setMinimumSize(new Dimension(400, 300));
        this.owner = owner;
        this.options = options;

        buildPanels(2);
        centerPanel.setLayout(new BorderLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        list = new JList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // toArray copies the options for display, and actionPerformed maps the selected index back
        // onto the same list, so the two stay aligned only if the list is not changed.
        list.setListData(options.toArray());
        list.addListSelectionListener(e -> {
            // Acts only after an adjusting gesture such as a drag ends, enabling Submit only when
            // an index other than -1 is selected.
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
        // Starts disabled so Submit cannot fire with index -1, which options.get would reject.
        submitButton.setEnabled(false);

        this.addWindowListener(new DialogCloseListener3(this));

        centerPanel.add(AppUtil.styleScrollPane(new JScrollPane(list)));
        this.addWestComponent(cancelButton);
        this.addEastComponent(submitButton);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == submitButton) {
            this.dispose();
            // The dialog is disposed before the owner is notified, and the result is a one-element
            // list holding the selected option.
            owner.onResult("LIST_OPTION_SELECTION", Arrays.asList(options.get(list.getSelectedIndex())));
        } else if (e.getSource() == cancelButton) {
            this.dispose();
        }
    }

}
