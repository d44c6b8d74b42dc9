/*
 * Paints the owner's frameIcon centered on the transparent panel that holds the login form,
 * recomputing the offset on each repaint; a 700 px wide panel and a 400 px wide icon give x = 150.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel which displays the login frame image
 */
final class CenteredImagePanel extends JPanel {
    private QuestionDownloadPanel owner;

    CenteredImagePanel(QuestionDownloadPanel owner, LayoutManager mgr)
    {
        super(mgr);
        this.owner = owner;
    }

    @Override
    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        int x = (getWidth() - owner.frameIcon.getIconWidth()) / 2;
        int y = (getHeight() - owner.frameIcon.getIconHeight()) / 2;

        g.drawImage(owner.frameIcon.getImage(), x, y, this);
    }
}
