/*
 * Flamingo command toggle button, fixed at 70 pixels wide, that paints the word Final over its
 * normal rendering. The text is antialiased and 10% larger than the default label font.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

import org.pushingpixels.flamingo.api.common.JCommandToggleButton;
import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

final class FinalToggleButton extends JCommandToggleButton {
    FinalToggleButton(ExamDesignerPanel examDesignerPanel, String finalToggleButton, ResizableIcon resizableIcon) {
        super(finalToggleButton, resizableIcon);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(70, super.getPreferredSize().height);
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A new JLabel supplies the look and feel's default label font.
        Font font = new JLabel().getFont();
        Font font3 = font.deriveFont(font.getSize2D() * 1.1f);
        g2d.setFont(font3);
        FontMetrics fontMetrics = g2d.getFontMetrics(font3);
        // The baseline is the line height minus the descent, which places the text's top near the
        // button's top edge. For example, a height of 16 and a descent of 4 put the baseline at
        // y=12. The x offset of 27 is fixed whatever the icon or width.
        int n = fontMetrics.getHeight() - fontMetrics.getDescent();
        g2d.drawString("Final", 27, n);
    }
}
