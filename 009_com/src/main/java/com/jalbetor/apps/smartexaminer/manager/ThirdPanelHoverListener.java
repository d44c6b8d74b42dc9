/*
 * Shows the activation dialog's code tip while the mouse is over the watched component and hides
 * it on exit; the tip must exist before the first hover.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ThirdPanelHoverListener extends MouseAdapter {
    private ActivationDialog frame;
    
    ThirdPanelHoverListener(final ActivationDialog frame) {
        this.frame = frame;
    }
    
    @Override
    public final void mouseEntered(final MouseEvent mouseEvent) {
        this.frame.codeTip.setVisible(true);
    }
    
    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        this.frame.codeTip.setVisible(false);
    }
}
