/*
 * Runnable that shows the shared loading dialog kept in ExamAndExamineeActions, building it on
 * first use. It is a 450 by 200 single-partition dialog with a centred status label above an
 * animated loading image. Later runs reuse the same dialog and label and only replace the message,
 * title and position, so the owner from the first run stays its owner.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

final class LoadingDialogShower implements Runnable {
    private final Window owner;
    private final String title;
    private final String message;
    
    LoadingDialogShower(final Window owner, final String title, final String message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }
    
    @Override
    public final void run() {
        if (ExamAndExamineeActions.dialog == null) {
            ExamAndExamineeActions.dialog = new PartitionDialog(this.owner, this.title, true, 450, 200, false);
            ExamAndExamineeActions.dialog.setPartitions(1);
            final JPanel panel = ExamAndExamineeActions.dialog.getFirstPanel();
            final BorderLayout layout = new BorderLayout();
            layout.setVgap(20);
            panel.setLayout(layout);
            ExamAndExamineeActions.statusLabel = new JLabel(this.message);
            ExamAndExamineeActions.statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
            // The animation is loaded from the classpath relative to the Starter class.
            final JLabel image = new JLabel(new ImageIcon(Starter.class.getResource("files/images/loading.gif")));
            image.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(ExamAndExamineeActions.statusLabel, "North");
            panel.add(image, "Center");
            // Closing the window does nothing; the dialog is hidden through LoadingDialogHider
            // instead.
            ExamAndExamineeActions.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            ExamAndExamineeActions.dialog.setResizable(false);
        }
        ExamAndExamineeActions.statusLabel.setText(this.message);
        ExamAndExamineeActions.dialog.setTitle(this.title);
        ExamAndExamineeActions.dialog.setLocationRelativeTo(this.owner);
        ExamAndExamineeActions.dialog.showDialog();
    }
}
