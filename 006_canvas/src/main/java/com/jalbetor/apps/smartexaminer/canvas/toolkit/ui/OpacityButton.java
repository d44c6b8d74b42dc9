/*
 * A JButton that draws itself, including its icon, text and border, with a fixed alpha set through
 * setOpacity.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JButton;

public class OpacityButton extends JButton {

    private double opacity = 1.0;

    public OpacityButton(Icon icon) {
        super(icon);
    }

    public OpacityButton(String text) {
        super(text);
    }

    public OpacityButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * The value must lie between 0.0 and 1.0, because AlphaComposite.getInstance rejects any other
     * alpha when the next paint runs.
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
        // The composite is set on a copy of the Graphics, so the caller's Graphics keeps its own
        // composite.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) opacity));
        super.paint (g2);
        // The copy is disposed here because it was created in this method.
        g2.dispose();
    }
}
