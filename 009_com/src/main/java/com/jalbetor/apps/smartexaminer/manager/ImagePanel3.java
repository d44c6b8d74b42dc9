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
            // A zero-sized icon divides by zero here. The empty catch swallows that, so nothing is
            // drawn.
            try {
                // Fit to the panel width first, then to its height, keeping the aspect ratio
                int min = this.owner.displayIcon.getIconWidth();
                int n = this.owner.displayIcon.getIconHeight();
                int n2 = Math.min(min, this.getWidth());
                // Example: an 800x600 icon in a 400x250 panel gives width 400 and height 300. That
                // exceeds 250, so height becomes 250 and width 250*800/600 = 333 by integer
                // division.
                int n3 = n2 * n / min;
                if (n3 > this.getHeight()) {
                    n3 = this.getHeight();
                    n2 = n3 * min / n;
                }
                min = n2;
                n = n3;
                // Centred in the panel.
                graphics.drawImage(AppUtil.scaleImage(this.owner.getDisplayImage(), min, n), (this.getWidth() - n2) / 2, (this.getHeight() - n3) / 2, null);
            }
            catch (Exception ex) {}
        }
        // Flushes pending drawing to the screen.
        Toolkit.getDefaultToolkit().sync();
    }
}
