/*
 * Mouse listener that shows the activation dialog's help balloon on each click, building and
 * styling it once and keeping it on the dialog so later clicks reuse it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import net.java.balloontip.styles.RoundedBalloonStyle;

final class InfoBalloonClickListener extends MouseAdapter {
    private JLabel label;
    private ActivationDialog frame;
    private RoundedBalloonStyle style;
    
    InfoBalloonClickListener(final ActivationDialog frame, final UnderlinedLabel label, final RoundedBalloonStyle style) {
        this.frame = frame;
        this.label = label;
        this.style = style;
    }
    
    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        // The balloon is cached on the dialog, so the style and the borderless, unfilled close
        // button are set up only on the first click.
        if (this.frame.infoBalloonTip == null) {
            this.frame.infoBalloonTip = new InfoBalloonTip(this, this.label, "<html>This is required to keep track of all products<br/> which you have and will purchase from Northwind Apps. It <br/>also gives us a knowledge of similar solutions that might<br/> interest you and also gives you access to other free services<br/> from Northwind Apps.</html>");
            this.frame.infoBalloonTip.setStyle(this.style);
            this.frame.infoBalloonTip.getCloseButton().setBorder(null);
            this.frame.infoBalloonTip.getCloseButton().setBorderPainted(false);
            this.frame.infoBalloonTip.getCloseButton().setContentAreaFilled(false);
        }
        // Runs on every click, the first included, so a balloon hidden earlier becomes visible
        // again.
        this.frame.infoBalloonTip.repaint();
        this.frame.infoBalloonTip.revalidate();
        this.frame.infoBalloonTip.setVisible(true);
    }
}
