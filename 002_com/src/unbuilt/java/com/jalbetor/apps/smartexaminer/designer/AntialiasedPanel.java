/*
 * Panel that paints its normal background and then switches its graphics context to antialiased
 * rendering.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class AntialiasedPanel extends JPanel
{
    AntialiasedPanel(final LayoutManager manager)
    {
        super(manager);
    }
    
    @Override
    public final void paintComponent(final Graphics g)
    {
        super.paintComponent(g);
        this.getHeight();
        this.getHeight();
        final Graphics2D g2d = (Graphics2D)g;
        // The hint applies only to drawing done with this same Graphics object after this call,
        // not to the background already painted.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
}
