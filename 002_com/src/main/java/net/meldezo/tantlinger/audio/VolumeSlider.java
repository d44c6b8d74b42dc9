/*
 * Slider that keeps its normal preferred height but fixes its preferred width at 60 pixels.
 */
package net.meldezo.tantlinger.audio;

import java.awt.Dimension;

import javax.swing.JSlider;

final class VolumeSlider extends JSlider {
    
    VolumeSlider(AudioView view) {
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(60, super.getPreferredSize().height);
    }
}
