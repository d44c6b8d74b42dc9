package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;

import net.java.balloontip.BalloonTip;

final class InfoBalloonTip extends BalloonTip {
    private InfoBalloonClickListener listener;
    
    InfoBalloonTip(final InfoBalloonClickListener listener, final JComponent attachedComponent, final String s) {
        super(attachedComponent, s);
        this.listener = listener;
    }
    
    // Hide the balloon instead of closing it so it can be shown again
    @Override
    public final void closeBalloon() {
        this.setVisible(false);
    }
}
