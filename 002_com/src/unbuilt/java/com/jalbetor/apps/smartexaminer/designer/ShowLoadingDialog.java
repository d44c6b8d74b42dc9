package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Builds the shared loading dialog once in AppState2.settingsDialog and reuses it on later runs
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
        if (AppState2.settingsDialog == null) {
            AppState2.settingsDialog = new BaseDialog(window, title, true, 450, 200, false);
            AppState2.settingsDialog.setDialogType(1);
            JPanel panel = AppState2.settingsDialog.getContentPanel();
            BorderLayout boxLayout = new BorderLayout();
            boxLayout.setVgap(20);
            panel.setLayout(boxLayout);
            AppState2.statusLabel = new JLabel(message);
            AppState2.statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
            
            JLabel loadingAnimator = new JLabel(
                    new ImageIcon(Starter.class.getResource("files/images/loading.gif")));
            loadingAnimator.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(AppState2.statusLabel, BorderLayout.NORTH);
            panel.add(loadingAnimator, BorderLayout.CENTER);            
            // The user cannot close it; HideLoadingDialog hides it instead.
            AppState2.settingsDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            AppState2.settingsDialog.setResizable(false);
        }
        AppState2.statusLabel.setText(message);
        AppState2.settingsDialog.setTitle(title);
        AppState2.settingsDialog.setLocationRelativeTo(window);
        AppState2.settingsDialog.showDialog();
    }
}
