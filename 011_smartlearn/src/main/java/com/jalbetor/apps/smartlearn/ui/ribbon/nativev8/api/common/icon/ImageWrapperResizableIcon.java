/*
 * Loads an image from a URL and wraps it as a ResizableIcon that stretches the image to whatever
 * size it currently has. readImage falls back to a blank 1x1 ARGB image when the URL is null, when
 * ImageIO finds no reader and returns null, or when reading throws IOException. As a result,
 * getIcon always gets a non-null image and never throws for those cases.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public final class ImageWrapperResizableIcon {
    private ImageWrapperResizableIcon() {
    }

    public static ResizableIcon getIcon(URL resource, Dimension preferredDimension) {
        return new BasicResizableIcon(readImage(resource), preferredDimension);
    }

    private static BufferedImage readImage(URL resource) {
        if (resource == null) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
        try {
            BufferedImage image = ImageIO.read(resource);
            return image == null ? new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB) : image;
        } catch (IOException ex) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
    }

    static final class BasicResizableIcon implements ResizableIcon {
        private final BufferedImage source;
        private int width;
        private int height;

        /**
         * source must be non-null, because its size is read when no preferred dimension is given;
         * readImage never returns null. A preferred dimension overrides the image's own size, and
         * each side is clamped to at least 1.
         */
        BasicResizableIcon(BufferedImage source, Dimension preferredDimension) {
            this.source = source;
            if (preferredDimension == null) {
                this.width = Math.max(1, source.getWidth());
                this.height = Math.max(1, source.getHeight());
            } else {
                this.width = Math.max(1, preferredDimension.width);
                this.height = Math.max(1, preferredDimension.height);
            }
        }

        /**
         * A null dimension is ignored and the current size is kept.
         */
        @Override
        public void setDimension(Dimension newDimension) {
            if (newDimension == null) {
                return;
            }
            this.width = Math.max(1, newDimension.width);
            this.height = Math.max(1, newDimension.height);
        }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2d = (Graphics2D) g.create();
            try {
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                // The image is stretched to width x height, so a 64x64 source at size 16x16 is
                // drawn scaled down. A null observer works here because a BufferedImage is already
                // fully loaded.
                g2d.drawImage(source, x, y, width, height, null);
            } finally {
                g2d.dispose();
            }
        }

        /**
         * Returns the original image at its own pixel size, whatever the current icon size is.
         */
        BufferedImage getSource() {
            return source;
        }
    }
}
