/*
 * Resets the examinee panel's search filter whenever Escape is released in the component this
 * listener is attached to.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyListener extends KeyAdapter {

    private ExamineePanel3 panel;

    EscapeKeyListener(ExamineePanel3 panel) {
        this.panel = panel;
    }
    
    @Override
    public void keyReleased(KeyEvent evt) {
        if (KeyEvent.VK_ESCAPE == evt.getKeyCode()) {
            panel.resetFilter();
        }
    }
}
