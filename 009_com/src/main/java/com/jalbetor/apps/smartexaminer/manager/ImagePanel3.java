/*
 * Panel that, when the owner is in image mode, draws the owner's display image centred and scaled
 * to fit. The aspect ratio is kept and the image is never drawn wider than its own width.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Toolkit;

import javax.swing.JPanel;

final class ImagePanel3 extends JPanel
{
    private ExamMonitor owner;
    
    ImagePanel3(final ExamMonitor owner, final LayoutManager layoutManager) {
        super(layoutManager);
        this.owner = owner;
    }
    
    @Override
    protected final void paintComponent(final Graphics graphics) {
        super.paintComponent(graphics);
        if (this.owner.displayMode == DisplayMode2.IMAGE) {
            try {
                // Fit to the panel width first, then to its height, keeping the aspect ratio
                int iconWidth = this.owner.displayIcon.getIconWidth();
                int iconHeight = this.owner.displayIcon.getIconHeight();
                // Example: a 1000x500 icon in a 400x150 panel gives width 400 and height 200.
                // Since 200 is more than 150, height becomes 150 and width 300, and the image is
                // drawn at x 50, y 0.
                int width = Math.min(iconWidth, this.getWidth());
                int height = width * iconHeight / iconWidth;
                if (height > this.getHeight()) {
                    height = this.getHeight();
                    width = height * iconWidth / iconHeight;
                }
                iconWidth = width;
                iconHeight = height;
                graphics.drawImage(AppUtil.scaleImage(this.owner.getDisplayImage(), iconWidth, iconHeight), (this.getWidth() - width) / 2, (this.getHeight() - height) / 2, null);
            }
            catch (Exception ex) {}
        }
        // Flushes pending drawing to the screen.
        Toolkit.getDefaultToolkit().sync();
    }
}
