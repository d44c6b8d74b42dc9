/*
 * Raises the view's seeking flag while the mouse button is held on the seek slider, so progress
 * updates leave the knob where the user drags it.
 */
package net.meldezo.tantlinger.audio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SeekMouseHandler extends MouseAdapter {
    
    private AudioView view;

    SeekMouseHandler(AudioView view) {
        this.view = view;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        view.seeking = true;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        view.seeking = false;
    }
}
