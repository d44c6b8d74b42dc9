/*
 * Mouse listener that shows a button's border and filled background while the pointer is over it,
 * and restores the flat look when the pointer leaves.
 */
package net.meldezo.tantlinger.audio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

final class ButtonHoverHandler extends MouseAdapter {
    
    private final AbstractButton button;

    ButtonHoverHandler(AbstractButton button) {
        this.button = button;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        // A selected toggle button keeps its raised look after the pointer leaves.
        if (button instanceof JToggleButton) {
            if (button.isSelected()) {
                return;
            }
        }
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusable(false);
        button.setFocusPainted(false);
        button.repaint();
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        // Disabled buttons never light up, so a disabled play or stop button stays flat.
        if (!button.isEnabled())
            return;

        button.setBorderPainted(true);
        button.setContentAreaFilled(true);
        button.setFocusable(true);
        button.setFocusPainted(true);
        button.repaint();
    }
}
