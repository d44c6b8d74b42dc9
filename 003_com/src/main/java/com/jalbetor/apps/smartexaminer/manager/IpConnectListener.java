package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class IpConnectListener implements ActionListener {
        private final JTextField ipField;
        private final PartitionDialog parentWindow;
        IpConnectListener(Starter instance, JTextField field, PartitionDialog window) {
            ipField=field;
            parentWindow=window;
        }

        public void actionPerformed(ActionEvent e) {
            //checks if field is empty
            if (ipField.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(parentWindow,
                        "IP Field cannot be empty!");
                return;
            } else {
                //validate ip
                if (ipField.getText().trim().matches(".*[^.0-9].*")) {
                    //contains characters other than digits and dots
                    //ip is not valid
                    JOptionPane.showMessageDialog(parentWindow,
                            "IP Address is invalid!");
                    // Returns without connecting; the busy dialog is never shown for an invalid
                    // address.
                    return;
                } else {
                    //ip format is valid, check against regex
                    if (!ipField.getText().trim().matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
                        //ip is not valid
                        JOptionPane.showMessageDialog(parentWindow,
                                "IP Address is invalid!");
                        // Four digit groups are required, so "1.2.3" or "1..2.3" stop here.
                        return;
                    }
                }
                //attempt to connect

                //Show busy message while connecting.
                ExamAndExamineeActions.showProgressDialog("Attempting Connection...",
                        "Connecting to Northwind Application Server...Please wait",
                        parentWindow);
                //Set the webserver ip
                AppUtil.serverIp = ipField.getText().trim();
                    //run the task in the thread
                    AppUtil.executor.execute(new ServerConnectTask(this, ipField, parentWindow));


            }
     }
}
