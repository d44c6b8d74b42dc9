/*
 * Balloon tip whose close only hides it, so the same instance can be shown again with
 * setVisible(true); the dialog argument is ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;

import net.java.balloontip.BalloonTip;

final class ClosableBalloonTip extends BalloonTip {

    ClosableBalloonTip(ActivationDialog dialog, JComponent attachedComponent, String text) {
        super(attachedComponent, text);
    }

    @Override
    public void closeBalloon() {
        this.setVisible(false);
    }
}
