package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Builds the shared loading dialog once in ProjectFiles.settingsDialog and reuses it on later runs
 * with the new title and message.
 */
final class ShowLoadingDialog implements Runnable {
    
    private final Window window;
    private final String title;
    private final String message;
    
    ShowLoadingDialog(Window window, String title, String loadingMessage) {
        this.window = window;
        this.title = title;
        this.message = loadingMessage;
    }
    
    @Override
    public final void run() {
        // Built only on first use, so the owner window passed on that first call stays the owner
        // for later calls.
        if (ProjectFiles.settingsDialog == null) {
            ProjectFiles.settingsDialog = new BaseDialog(window, title, true, 450, 200, false);
            ProjectFiles.settingsDialog.setDialogType(1);
            JPanel panel = ProjectFiles.settingsDialog.getContentPanel();
            BorderLayout boxLayout = new BorderLayout();
            boxLayout.setVgap(20);
            panel.setLayout(boxLayout);
            ProjectFiles.statusLabel = new JLabel(message);
            ProjectFiles.statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
            
            JLabel loadingAnimator = new JLabel(
                    new ImageIcon(Starter.class.getResource("files/images/loading.gif")));
            loadingAnimator.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(ProjectFiles.statusLabel, BorderLayout.NORTH);
            panel.add(loadingAnimator, BorderLayout.CENTER);            
            // The user cannot close it; HideLoadingDialog hides it instead.
            ProjectFiles.settingsDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            ProjectFiles.settingsDialog.setResizable(false);
        }
        ProjectFiles.statusLabel.setText(message);
        ProjectFiles.settingsDialog.setTitle(title);
        ProjectFiles.settingsDialog.setLocationRelativeTo(window);
        ProjectFiles.settingsDialog.showDialog();
    }
}
