/*
 * A panel with a caller-supplied layout whose paintComponent does the standard painting and then
 * switches its Graphics2D to antialiased rendering; HelpFrame uses it as its main content panel.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class AntialiasedPanel extends JPanel {
    AntialiasedPanel(HelpFrame owner, LayoutManager l) {
        super(l);
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        getHeight();
        getHeight();

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

    }
}
