package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows a shared modal loading dialog. It is built on first use and reused afterwards.
 */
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
        if (ProjectFileManager.settingsDialog == null) {
            // Built once and kept in ProjectFileManager. Later runs only change the message and
            // title.
            ProjectFileManager.settingsDialog = new PartitionDialog(owner, title, true, 450, 200, false);
            ProjectFileManager.settingsDialog.setPartitions(1);

            JPanel firstPanel = ProjectFileManager.settingsDialog.getFirstPanel();
            BorderLayout layout = new BorderLayout();
            layout.setVgap(20);
            firstPanel.setLayout(layout);

            ProjectFileManager.warningLabel = new JLabel(message);
            ProjectFileManager.warningLabel.setHorizontalAlignment(SwingConstants.CENTER);

            JLabel loadingIcon = new JLabel(new ImageIcon(Starter.class.getResource("files/images/loading.gif")));
            loadingIcon.setHorizontalAlignment(SwingConstants.CENTER);

            firstPanel.add(ProjectFileManager.warningLabel, BorderLayout.NORTH);
            firstPanel.add(loadingIcon, BorderLayout.CENTER);
            // The user cannot close it. HideDialogTask only hides it, so it stays reusable.
            ProjectFileManager.settingsDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            ProjectFileManager.settingsDialog.setResizable(false);
        }

        ProjectFileManager.warningLabel.setText(message);
        ProjectFileManager.settingsDialog.setTitle(title);
        ProjectFileManager.settingsDialog.setLocationRelativeTo(owner);
        // The dialog is modal, so this call blocks until it is hidden.
        ProjectFileManager.settingsDialog.showCentered();
    }

}
