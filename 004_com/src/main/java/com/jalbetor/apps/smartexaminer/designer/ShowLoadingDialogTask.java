/*
 * Shows a modal loading dialog with a message above an animated image. One dialog and label kept
 * in ProjectController are reused across calls, and HideDialogTask hides the dialog again. Because
 * the dialog is modal, showCentered does not return until the dialog is hidden.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class ShowLoadingDialogTask implements Runnable {

    private Window owner;
    private String title;
    private String message;

    ShowLoadingDialogTask(Window owner, String title, String message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        if (ProjectController.dialog == null) {
            // Built once and kept in ProjectController. Later runs only change the message and
            // title.
            ProjectController.dialog = new PartitionDialog(owner, title, true, 450, 200, false);
            // With one partition, the first panel is the padded content panel itself, so its
            // layout is replaced with a BorderLayout that has a 20-pixel gap between the label and
            // the image.
            ProjectController.dialog.setPartitions(1);

            JPanel firstPanel = ProjectController.dialog.getFirstPanel();
            BorderLayout layout = new BorderLayout();
            layout.setVgap(20);
            firstPanel.setLayout(layout);

            ProjectController.label = new JLabel(message);
            ProjectController.label.setHorizontalAlignment(SwingConstants.CENTER);

            JLabel loadingIcon = new JLabel(new ImageIcon(Starter.class.getResource("files/images/loading.gif")));
            loadingIcon.setHorizontalAlignment(SwingConstants.CENTER);

            firstPanel.add(ProjectController.label, BorderLayout.NORTH);
            firstPanel.add(loadingIcon, BorderLayout.CENTER);
            // The title-bar close does nothing, so the dialog only goes away when code hides it,
            // such as HideDialogTask.
            ProjectController.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            ProjectController.dialog.setResizable(false);
        }

        // On reuse, only the text and title change; the image and layout built above stay as they
        // are.
        ProjectController.label.setText(message);
        ProjectController.dialog.setTitle(title);
        ProjectController.dialog.setLocationRelativeTo(owner);
        ProjectController.dialog.showCentered();
    }

}
