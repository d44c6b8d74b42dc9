/*
 * Fills the login card with backgroundIcon repeated in a grid from the top-left corner, sized from
 * the owner's dialog rather than from this panel.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class TiledBackgroundPanel extends JPanel
{
    private QuestionDownloadPanel owner;

    TiledBackgroundPanel(QuestionDownloadPanel owner, LayoutManager mgr)
    {
        super(mgr);
        this.owner = owner;
    }

    @Override
    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // ceil counts partial tiles too: a 740 x 500 dialog with a 300 x 300 tile gives 3 columns
        // and 2 rows, drawn at x = 0, 300 and 600.
        int cols = (int)Math.ceil((double)owner.dialog.getWidth() / owner.backgroundIcon.getIconWidth());
        int rows = (int)Math.ceil((double)owner.dialog.getHeight() / owner.backgroundIcon.getIconHeight());

        int x = owner.backgroundIcon.getIconWidth(), y = owner.backgroundIcon.getIconHeight();

        for (int c = 0; c < cols; ++c)
        {
            for (int r = 0; r < rows; ++r)
            {
                g.drawImage(owner.backgroundIcon.getImage(), c * x, r * y, this);
            }
        }
    }
}
