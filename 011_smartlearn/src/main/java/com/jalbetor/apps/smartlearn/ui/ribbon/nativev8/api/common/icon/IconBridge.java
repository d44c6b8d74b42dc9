/*
 * Adapts the app's ResizableIcon to Radiance icon types and renders it into an image. toFactory
 * captures the icon's size once, and each icon the factory creates wraps the same delegate but
 * keeps its own width and height. When painted, a bridged icon scales the delegate from its
 * natural size to the bridged size. toImage instead paints the icon once at its natural size into
 * a new ARGB image.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;

public final class IconBridge {
    private IconBridge() {
    }

    public static RadianceIcon.Factory toFactory(final ResizableIcon icon) {
        if (icon == null) {
            return null;
        }
        // The size is read when the factory is built, not when an icon is created, so later size
        // changes on the source icon do not change the starting size of new icons. The clamp keeps
        // a zero or negative size at 1.
        final int initialWidth = Math.max(1, icon.getIconWidth());
        final int initialHeight = Math.max(1, icon.getIconHeight());
        return new RadianceIcon.Factory() {
            @Override
            public RadianceIcon createNewIcon() {
                return new BridgedRadianceIcon(icon, initialWidth, initialHeight);
            }
        };
    }

    /**
     * A null icon still yields a blank 1x1 ARGB image rather than null. The owner is passed
     * straight to paintIcon.
     */
    public static BufferedImage toImage(ResizableIcon icon, Component owner) {
        int width = Math.max(1, icon == null ? 1 : icon.getIconWidth());
        int height = Math.max(1, icon == null ? 1 : icon.getIconHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            if (icon != null) {
                icon.paintIcon(owner, g2d, 0, 0);
            }
        } finally {
            // Disposing in finally releases the graphics context even if paintIcon throws.
            g2d.dispose();
        }
        return image;
    }

    /**
     * setDimension changes only this wrapper's own size. The shared delegate's size is left alone,
     * so several bridged icons can show one delegate at different sizes.
     */
    private static final class BridgedRadianceIcon implements RadianceIcon {
        private final ResizableIcon delegate;
        private int width;
        private int height;

        private BridgedRadianceIcon(ResizableIcon delegate, int width, int height) {
            this.delegate = delegate;
            this.width = width;
            this.height = height;
        }

        @Override
        public void setDimension(Dimension newDimension) {
            if (newDimension == null) {
                return;
            }
            this.width = Math.max(1, newDimension.width);
            this.height = Math.max(1, newDimension.height);
        }

        @Override
        public boolean supportsColorFilter() {
            return false;
        }

        /**
         * Filters are dropped, which matches supportsColorFilter returning false.
         */
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Working on a copy keeps the translate and scale below from leaking into the caller's
            // Graphics.
            Graphics2D g2d = (Graphics2D) g.create();
            try {
                int baseW = Math.max(1, delegate.getIconWidth());
                int baseH = Math.max(1, delegate.getIconHeight());
                // The clamped base avoids division by zero. For example, a 16x16 delegate shown at
                // 32x24 gives scaleX 2.0 and scaleY 1.5.
                double scaleX = (double) width / baseW;
                double scaleY = (double) height / baseH;
                // Translating before scaling keeps x and y in unscaled device units. The delegate
                // then paints at the origin of the scaled space.
                g2d.translate(x, y);
                g2d.scale(scaleX, scaleY);
                delegate.paintIcon(c, g2d, 0, 0);
            } finally {
                g2d.dispose();
            }
        }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }
    }
}
