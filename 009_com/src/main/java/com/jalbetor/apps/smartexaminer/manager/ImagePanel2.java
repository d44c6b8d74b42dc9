/*
 * Panel that paints one icon at the icon's own size. The icon comes from whichever owner the panel
 * was built with: the dialog's icon if a dialog was given, otherwise the other viewer's image.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

final class ImagePanel2 extends JPanel
{
    private ImageViewerDialog viewer;

    ImagePanel2(ImageViewerDialog pp)
    {
        viewer = pp;
    }

    private ImageViewer imageViewer;

    ImagePanel2(ImageViewer imageViewer)
    {
        this.imageViewer = imageViewer;
    }

    private ImageIcon icon() {
        return viewer != null ? viewer.icon : imageViewer.image;
    }

    @Override
    protected final void paintComponent(Graphics g)
    {
        g.drawImage(icon().getImage(), 0, 0, getPreferredSize().width,
                getPreferredSize().height, this);
    }

    @Override
    public final Dimension getPreferredSize() {
        // Preferred and minimum size both equal the icon's pixel size, so the layout cannot shrink
        // the image below that size.
        return new Dimension(icon().getIconWidth(),
                icon().getIconHeight());
    }

    @Override
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
