/*
 * Makes the text editor fill its parent and draw rotated by the owning item's angle.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

final class TextElementEditorPane extends net.meldezo.tantlinger.shef.HTMLEditorPane {
    private TextElement owner;

    TextElementEditorPane(final TextElement owner, final net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight style, final String... omitButtons) {
        super(style, omitButtons);
        this.owner = owner;
    }

    /**
     * Preferred, minimum and maximum all return the parent's full size, so the card layout
     * stretches the editor over the whole item.
     */
    public final Dimension getPreferredSize() {
        return new Dimension(this.getParent().getWidth(), this.getParent().getHeight());
    }

    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    public final Dimension getMaximumSize() {
        return this.getPreferredSize();
    }

    protected final void paintComponent(final Graphics g) {
        final Graphics2D g2d = (Graphics2D)g;
        // The rotation is applied about the centre before the superclass paints: rotation 90 in a
        // 200 by 100 pane turns a quarter around (100, 50). Integer division rounds odd sizes
        // down.
        g2d.rotate(Math.toRadians(owner.rotation), getWidth() / 2, getHeight()/2);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
    }
}
