/*
 * Builds square icons from classpath images or existing icons, sized for the display, and caches
 * them. A logical size, given directly or through SizeToken, is multiplied by a scale factor taken
 * from the component's screen, a system property or the screen DPI. The result is rounded and used
 * as both width and height. Resource icons are cached by class, path and pixel size for the life
 * of the program, and rescaled caller icons are cached per icon and size. The app-window helpers
 * load fixed icon files without caching.
 */
package com.jalbetor.apps.smartlearn.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Central owner for icon loading, sizing, and caching.
 */
public final class IconManager {
    /**
     * Logical icon sizes in pixels at scale 1.0, turned into real pixel sizes by scale(int,
     * Component).
     */
    public enum SizeToken {
        SM(16),
        MD(24),
        LG(32);

        private final int logicalSize;

        SizeToken(int logicalSize) {
            this.logicalSize = logicalSize;
        }

        public int logicalSize() {
            return logicalSize;
        }
    }

    /**
     * Resource icons keyed "className|path|pixelSize"; entries are never removed, and a missing
     * path is cached as an empty icon.
     */
    private static final Map<String, ImageIcon> ICON_CACHE = new ConcurrentHashMap<>();

    /**
     * Scaled copies of caller-supplied icons, keyed by the icon object itself and then by size.
     * An icon's entries go away once that icon is no longer referenced elsewhere.
     */
    private static final Map<ImageIcon, Map<Integer, ImageIcon>> SCALED_ICON_CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());

    private IconManager() {
    }

    public static ImageIcon getIcon(Class<?> baseClass, String resourcePath, SizeToken token, Component component) {
        return getIcon(baseClass, resourcePath, token.logicalSize(), component);
    }

    public static ImageIcon getIcon(Class<?> baseClass, String resourcePath, int logicalSize, Component component) {
        int targetSize = scale(logicalSize, component);
        // The key holds the pixel size, not the logical size, so one resource asked for at 16 gets
        // separate 16- and 32-pixel entries on 1.0 and 2.0 screens.
        String cacheKey = baseClass.getName() + "|" + resourcePath + "|" + targetSize;
        return ICON_CACHE.computeIfAbsent(cacheKey, key -> {
            URL url = baseClass.getResource(resourcePath);
            // A resource that is not found yields an empty ImageIcon, which is cached, so later
            // calls with this key return it without looking again.
            if (url == null) {
                return new ImageIcon();
            }
            Image source = new ImageIcon(url).getImage();
            Image scaled = source.getScaledInstance(targetSize, targetSize, Image.SCALE_SMOOTH);
            return new ImageIcon(scaled);
        });
    }

    public static ImageIcon scale(ImageIcon icon, SizeToken token, Component component) {
        return scale(icon, token.logicalSize(), component);
    }

    public static ImageIcon scale(ImageIcon icon, int logicalSize, Component component) {
        if (icon == null) {
            return null;
        }
        int targetSize = scale(logicalSize, component);
        // The inner map for each icon is created on first use and goes away when the weak outer
        // entry is cleared.
        Map<Integer, ImageIcon> bySize = SCALED_ICON_CACHE.computeIfAbsent(icon, key -> new ConcurrentHashMap<>());
        return bySize.computeIfAbsent(targetSize, key -> {
            Image scaled = icon.getImage().getScaledInstance(targetSize, targetSize, Image.SCALE_SMOOTH);
            return new ImageIcon(scaled);
        });
    }

    /**
     * Rounds logicalSize times the UI scale, with a floor of 1: 24 at 1.5 gives 36, 16 at 1.25
     * gives 20, and 0 gives 1.
     */
    public static int scale(int logicalSize, Component component) {
        double uiScale = getUiScale(component);
        return Math.max(1, (int) Math.round(logicalSize * uiScale));
    }

    /**
     * Tries three sources in order. The first is the X scale of the component's default transform,
     * when a configuration exists and that scale is positive. The second is a parsable
     * sun.java2d.uiScale property. The last is screen DPI over 96, so 144 DPI gives 1.5.
     */
    public static double getUiScale(Component component) {
        GraphicsConfiguration configuration = component == null ? null : component.getGraphicsConfiguration();
        AffineTransform transform = configuration == null ? null : configuration.getDefaultTransform();
        if (transform != null && transform.getScaleX() > 0) {
            return transform.getScaleX();
        }
        String uiScale = System.getProperty("sun.java2d.uiScale");
        if (uiScale != null) {
            try {
                return Double.parseDouble(uiScale);
            } catch (NumberFormatException ignored) {
            }
        }
        return Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;
    }

    /**
     * Collects the listed images that exist, in order from 16 to 256 pixels, each at its own size.
     */
    public static List<Image> getAppWindowIcons(Class<?> baseClass, Component component) {
        List<String> resources = Arrays.asList(
                "files/images/icon16.png",
                "files/images/icon32.png",
                "files/images/icon64.png",
                "files/images/icon128.png",
                "files/images/icon256.png"
        );
        List<Image> icons = new ArrayList<>();
        for (String resource : resources) {
            URL url = baseClass.getResource(resource);
            if (url != null) {
                icons.add(new ImageIcon(url).getImage());
            }
        }
        if (!icons.isEmpty()) {
            return icons;
        }

        URL fallbackUrl = baseClass.getResource("files/images/icon256.png");
        if (fallbackUrl == null) {
            return Collections.emptyList();
        }
        ImageIcon source = new ImageIcon(fallbackUrl);
        int[] sizes = {16, 32, 64, 128, 256};
        for (int size : sizes) {
            int scaled = scale(size, component);
            icons.add(source.getImage().getScaledInstance(scaled, scaled, Image.SCALE_SMOOTH));
        }
        return icons;
    }

    /**
     * Picks 64 at scale 2.0 or more, 32 from 1.5, and otherwise 16, then returns the first
     * candidate found. At 1.75 it tries icon32, then icon64, icon16 and icon256, and returns null
     * if none exist.
     */
    public static Image getBestAppIcon(Class<?> baseClass, Component component) {
        double scale = getUiScale(component);
        int preferredSize = 16;
        if (scale >= 2.0) {
            preferredSize = 64;
        } else if (scale >= 1.5) {
            preferredSize = 32;
        }

        String[] candidates = new String[] {
                "files/images/icon" + preferredSize + ".png",
                "files/images/icon64.png",
                "files/images/icon32.png",
                "files/images/icon16.png",
                "files/images/icon256.png"
        };
        for (String candidate : candidates) {
            URL url = baseClass.getResource(candidate);
            if (url != null) {
                return new ImageIcon(url).getImage();
            }
        }
        return null;
    }
}
