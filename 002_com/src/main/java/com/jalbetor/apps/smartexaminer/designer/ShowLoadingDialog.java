/*
 * Shows a loading dialog with a message above an animated image, building it on the first run and
 * afterwards only updating its text, title and position. The dialog and its label live in static
 * fields of ProjectController, which HideLoadingDialog reads to hide the same instance.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Builds the shared loading dialog once in ProjectController.dialog and reuses it on later runs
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
        // The owner window passed on this first run stays the dialog's owner; later runs only
        // re-centre the dialog on their own window.
        if (ProjectController.dialog == null) {
            ProjectController.dialog = new PartitionDialog(window, title, true, 450, 200, false);
            ProjectController.dialog.setPartitions(1);
            JPanel panel = ProjectController.dialog.getContentPanel();
            BorderLayout boxLayout = new BorderLayout();
            // The 20-pixel vertical gap separates the message in the north area from the animation
            // in the centre.
            boxLayout.setVgap(20);
            panel.setLayout(boxLayout);
            ProjectController.label = new JLabel(message);
            ProjectController.label.setHorizontalAlignment(SwingConstants.CENTER);
            
            // The animation is looked up relative to Starter's package, not this class's.
            JLabel loadingAnimator = new JLabel(
                    new ImageIcon(Starter.class.getResource("files/images/loading.gif")));
            loadingAnimator.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(ProjectController.label, BorderLayout.NORTH);
            panel.add(loadingAnimator, BorderLayout.CENTER);            
            // The title-bar close button does nothing, so the dialog goes away only when code
            // hides it, as HideLoadingDialog does.
            ProjectController.dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            ProjectController.dialog.setResizable(false);
        }
        // These steps run on every call, so a reused dialog shows the current message and title
        // rather than the ones it was built with.
        ProjectController.label.setText(message);
        ProjectController.dialog.setTitle(title);
        ProjectController.dialog.setLocationRelativeTo(window);
        ProjectController.dialog.setVisible(true);
    }
}
