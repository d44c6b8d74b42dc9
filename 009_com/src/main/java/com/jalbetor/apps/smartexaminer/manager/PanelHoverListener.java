/*
 * Shows the activation dialog's email tip while the mouse is over the watched component and hides
 * it on exit; the tip must exist before the first hover.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelHoverListener extends MouseAdapter {
    private ActivationDialog frame;
    
    PanelHoverListener(final ActivationDialog frame) {
        this.frame = frame;
    }
    
    @Override
    public final void mouseEntered(final MouseEvent mouseEvent) {
        this.frame.emailTip.setVisible(true);
    }
    
    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        this.frame.emailTip.setVisible(false);
    }
}
