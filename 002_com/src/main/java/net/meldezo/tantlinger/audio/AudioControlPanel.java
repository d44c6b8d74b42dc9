/*
 * Control row whose size is fixed to one value derived from the owning view's style, and which
 * paints the style's background over its whole area.
 */
package net.meldezo.tantlinger.audio;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class AudioControlPanel extends JPanel {
    
    private AudioView audioView;

    AudioControlPanel(AudioView audioView, LayoutManager layoutManager) {
        super(layoutManager);
        this.audioView = audioView;
    }
    
    /**
     * Minimum and maximum both return the preferred size, which pins the panel to it.
     */
    @Override
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public final Dimension getPreferredSize() {
        // The layout size is floored at 330 by 25; a positive style width or height replaces it,
        // floored at 30 and 24, so a style width of 10 gives 30.
        int w = Math.max(330, super.getPreferredSize().width);
        int h = Math.max(25, super.getPreferredSize().height);

        if (audioView.style.width > 0) {
            w = Math.max(audioView.style.width, 30);
        }

        if (audioView.style.height > 0) {
            h = Math.max(audioView.style.height, 24);
        }

        return new Dimension(w, h);
    }

    @Override
    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        if(audioView.style != null) {
            g.setColor(audioView.style.backgroundColor);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }
    
}
