/*
 * Gives a button a hover look: when the mouse enters, its border, content fill and focus painting
 * are turned on, and when it leaves they are turned off again.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

final class ButtonHoverEffect extends MouseAdapter {
    
    private AbstractButton button;
    
    ButtonHoverEffect(AbstractButton button) {
        this.button = button;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        // A selected toggle button keeps its highlighted look after the pointer leaves, so the
        // selection stays visible.
        if (button instanceof JToggleButton && ((JToggleButton)button).isSelected()) return;
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusable(false);
        button.setFocusPainted(false);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        // A disabled button gets no hover highlight.
        if (!button.isEnabled()) return;
        button.setBorderPainted(true);
        button.setContentAreaFilled(true);
        button.setFocusable(true);
        button.setFocusPainted(true);
    }
    
}
