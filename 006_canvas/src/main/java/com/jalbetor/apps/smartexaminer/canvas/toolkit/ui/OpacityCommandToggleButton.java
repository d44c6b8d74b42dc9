/*
 * A Flamingo JCommandToggleButton that draws itself with a fixed alpha set through setOpacity, so
 * the whole button appears translucent.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.pushingpixels.flamingo.api.common.JCommandToggleButton;
import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

public class OpacityCommandToggleButton extends JCommandToggleButton{
    private double opacity = 1.0;

    public OpacityCommandToggleButton(ResizableIcon icon) {
        super(icon);
    }

    public OpacityCommandToggleButton(String title) {
        super(title);
    }

    public OpacityCommandToggleButton(String title, ResizableIcon icon) {
        super(title, icon);
    }

    /**
     * The value must lie between 0.0 and 1.0, because AlphaComposite.getInstance rejects any other
     * alpha during painting.
     */
    public void setOpacity(double opacity) {
        this.opacity = opacity;
        repaint();
    }

    public double getOpacity() {
        return opacity;
    }

    @Override
    public void paint(Graphics g) {
        // Note: this is the Java 2D version of Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        // SRC_OVER with the given alpha blends every pixel of the button over what lies behind it.
        // The composite goes on a copy, so the caller's Graphics stays unchanged.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) opacity));
        super.paint (g2);
        // The copy is disposed here because it was created in this method.
        g2.dispose();
    }
}
