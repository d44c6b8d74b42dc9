/*
 * A panel painted through an alpha composite at the set opacity.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A JPanel painted with an opacity from 0.0 to 1.0, like OpacityButton.
 */
public class OpacityPanel extends JPanel {

    private double opacity = 1.0;

    public void setOpacity(double opacity) {
        this.opacity = opacity;
        repaint();
    }

    public double getOpacity() {
        return opacity;
    }

    @Override
    public void paint(Graphics g) {
        // Paints through a copy of the Graphics, so the composite never reaches later painting. An
        // opacity outside 0 to 1 makes AlphaComposite.getInstance throw.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) opacity));
        super.paint(g2);
        g2.dispose();
    }
}
