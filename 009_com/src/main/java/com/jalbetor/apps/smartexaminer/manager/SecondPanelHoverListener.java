/*
 * Shows the activation dialog's password tip while the mouse is over the watched component and
 * hides it on exit; the tip must exist before the first hover.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SecondPanelHoverListener extends MouseAdapter {
    private ActivationDialog frame;
    
    SecondPanelHoverListener(final ActivationDialog frame) {
        this.frame = frame;
    }
    
    @Override
    public final void mouseEntered(final MouseEvent mouseEvent) {
        this.frame.passwordTip.setVisible(true);
    }
    
    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        this.frame.passwordTip.setVisible(false);
    }
}
