package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

final class LoadingDialogTask implements Runnable 
{
    private Window owner;
    private String title;
    private String message;

    LoadingDialogTask(final Window owner, final String title, final String message)
    {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    /**
     * Instantiates the loading dialog, as needed.
     */
    @Override
    public final void run()
    {
        /* If the loading dialog has not been instantiated, create its resource
           and set it up to be used in future requests. */
        if (ProjectController.dialog == null)
        {
            // The dialog is built once and reused. Later runs change only the title, message and
            // position, and the first owner is kept.
            ProjectController.dialog = new PartitionDialog(this.owner, this.title, true, 450, 200, false);

            ProjectController.dialog.setPartitions(1);

            JPanel content = ProjectController.dialog.getFirstPanel();

            BorderLayout layout;

            (layout = new BorderLayout()).setVgap(20);

            content.setLayout(layout);

            ProjectController.label = new JLabel(this.message);
            ProjectController.label.setHorizontalAlignment(JLabel.CENTER);

            JLabel loadingLabel;

            (loadingLabel = new JLabel(new ImageIcon(Starter.class.getResource("files/images/loading.gif")))).setHorizontalAlignment(JLabel.CENTER);

            content.add(ProjectController.label, BorderLayout.NORTH);
            content.add(loadingLabel, BorderLayout.CENTER);

            // The user cannot close it from the window. Only HideLoadingDialogTask hides it.
            ProjectController.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            ProjectController.dialog.setResizable(false);
        }

        /* Regardless, update the contents and parameters of the loading dialog,
           and present it to the user. */
        ProjectController.label.setText(this.message);

        ProjectController.dialog.setTitle(this.title);
        ProjectController.dialog.setLocationRelativeTo(this.owner);
        ProjectController.dialog.showCentered();
    }
}
