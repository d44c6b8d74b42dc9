/*
 * Shows the shared progress dialog with a title and message. The dialog is built only on first use
 * and kept in the static fields of ExamAndExamineeActions. Later runs reuse the same dialog and
 * label and only update the text, title and position.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ShowWaitDialogRunnable implements Runnable {

    private Window owner;
    private String title;
    private String message;

    ShowWaitDialogRunnable(Window owner, String title, String message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        // The dialog and the status label are created together, so once the dialog exists the
        // label is expected to exist as well.
        if (ExamAndExamineeActions.progressDialog == null) {
            // A window's owner is fixed when it is created, so later callers' owners only affect
            // where the dialog is placed.
            ExamAndExamineeActions.progressDialog = new PartitionDialog(owner, title, true, 450, 200, false);
            ExamAndExamineeActions.progressDialog.setPartitions(1);

            JPanel panel = ExamAndExamineeActions.progressDialog.getFirstPanel();
            BorderLayout bl = new BorderLayout();
            bl.setVgap(20);
            panel.setLayout(bl);

            ExamAndExamineeActions.statusLabel = new JLabel(message);
            ExamAndExamineeActions.statusLabel.setHorizontalAlignment(JLabel.CENTER);

            JLabel load = new JLabel(new ImageIcon(Starter.class.getResource("files/images/loading.gif")));
            load.setHorizontalAlignment(JLabel.CENTER);

            panel.add(ExamAndExamineeActions.statusLabel, BorderLayout.NORTH);
            panel.add(load, BorderLayout.CENTER);

            // The window frame cannot close the dialog; it goes away only when code hides it, for
            // example HideWaitDialogRunnable.
            ExamAndExamineeActions.progressDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            ExamAndExamineeActions.progressDialog.setResizable(false);
        }

        ExamAndExamineeActions.statusLabel.setText(message);
        ExamAndExamineeActions.progressDialog.setTitle(title);
        ExamAndExamineeActions.progressDialog.setLocationRelativeTo(owner);
        // showDialog is called last so the new text, title and position are set before the dialog
        // appears.
        ExamAndExamineeActions.progressDialog.showDialog();
    }

};
