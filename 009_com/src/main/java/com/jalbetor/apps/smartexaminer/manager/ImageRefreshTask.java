/*
 * Applies a newly loaded source image to the owner's window. It resizes and re-centres the window
 * when the image size differs, wraps the image as the icon the panel draws, clears any message and
 * repaints. While the save button is still disabled, it enables the save, copy, print and rotate
 * buttons and calls the owner's loaded hook.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.ImageIcon;

final class ImageRefreshTask implements Runnable
{
    private ExamMonitor owner;
    
    ImageRefreshTask(final ExamMonitor owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        final Dimension size = new Dimension(this.owner.sourceIcon.getIconWidth(), this.owner.sourceIcon.getIconHeight());
        // A null imageSize marks the first image, so any components already in the panel are
        // removed.
        if (this.owner.imageSize == null) {
            this.owner.imagePanel.removeAll();
        }
        // Resize the window only when the image size changes, within 400 and the maximum bounds
        if (this.owner.imageSize == null || !size.equals(this.owner.imageSize)) {
            this.owner.imageSize = size;
            // Example: a 300x200 image with zero insets and a 40-high button bar gives 400x400,
            // because each side is raised to at least 400 before being capped at the maximum.
            this.owner.setSize(new Dimension((int)Math.min(Math.max(size.getWidth() + this.owner.getInsets().left + this.owner.getInsets().right, 400.0), this.owner.maxWidth), (int)Math.min(Math.max(size.getHeight() + this.owner.getInsets().top + this.owner.getInsets().bottom + this.owner.buttonBar.getHeight(), 400.0), this.owner.maxHeight)));
            this.owner.setLocationRelativeTo(AppUtil.mainFrame);
        }
        // A new icon wrapping the source image becomes what the panel draws.
        this.owner.displayIcon = new ImageIcon(this.owner.sourceIcon.getImage());
        this.owner.showMessage(null);
        this.owner.imagePanel.revalidate();
        this.owner.imagePanel.repaint();
        // The save button's state stands for all four buttons, so they are enabled and
        // onImageLoaded runs only while it is disabled.
        if (!this.owner.saveButton.isEnabled()) {
            this.owner.saveButton.setEnabled(true);
            this.owner.copyButton.setEnabled(true);
            this.owner.printButton.setEnabled(true);
            this.owner.rotateButton.setEnabled(true);
            this.owner.onImageLoaded();
        }
    }
}
