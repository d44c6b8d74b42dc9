/*
 * Modal dialog hosting an ApplicationPanel. Both the window's close control and tryClose first ask
 * the panel's integrator, if there is one, whether closing is allowed.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class ApplicationDialog extends JDialog {

    private final ApplicationPanel applicationPanel;

    public ApplicationDialog(Window parentWindow, ApplicationPanel applicationPanel) {
        this(parentWindow, applicationPanel, "SmartExaminer Canvas");
    }

    public ApplicationDialog(Window parentWindow, ApplicationPanel applicationPanel, String title) {
        // A null title falls back to the same default the two-argument constructor uses.
        super(parentWindow, title == null ? "SmartExaminer Canvas" : title);
        setModal(true);

        this.applicationPanel = applicationPanel;
        // The window system does not close the dialog by itself; the listener below routes every
        // close request through tryClose.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                tryClose();
            }
        });
        getContentPane().add(applicationPanel);

        setMinimumSize(new Dimension(750, 500));
        setSize(800, 550);
    }

    public void showDialog() {
        // Centres the dialog on its owner; because the dialog is modal, setVisible blocks until it
        // is disposed.
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public void tryClose() {
        // With no integrator the dialog always closes, and with one it stays open when onClose
        // returns false.
        if (applicationPanel.getIntegrator() != null) {
            boolean canClose = applicationPanel.getIntegrator().onClose(this);

            if (!canClose) {
                return;
            }
        }

        dispose();
    }
}
