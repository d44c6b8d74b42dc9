/*
 * Builds a modal, non-resizable dialog that holds one image, framed by a line border inside a
 * 15-pixel empty margin. The constructor builds the dialog's content but does not show it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class ImageViewerDialog
{
    private Window owner;

    private PartitionDialog dialog;

    /**
     * Package-visible so ImagePanel2 can read the image it paints.
     */
    ImageIcon icon;

    public ImageViewerDialog(ExamMonitor ownerx, ImageIcon icon)
    {
        owner = ownerx;
        this.icon = icon;

        ImageViewerDialog viewer = this;
        dialog = new PartitionDialog(viewer.owner, "Image Viewer",
                true, -1, -1, false);
        viewer.dialog.setResizable(false);

        JPanel ip = new ImagePanel2(viewer);
        ip.setBorder(BorderFactory.createLineBorder(AppUtil.borderColor));
        viewer.dialog.getContentPanel().setLayout(new BorderLayout());
        viewer.dialog.getContentPanel().setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        viewer.dialog.getContentPanel().add(ip);
        ip.repaint();
    }

    public final void close() {
        dialog.showDialog();
    }

}
