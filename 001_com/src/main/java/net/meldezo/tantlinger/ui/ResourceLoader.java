package net.meldezo.tantlinger.ui;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the editor's images from the class path root.
 */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    /** The icon at path + name on the class path, or null when there is none. */
    public static ImageIcon loadIcon(String path, String name) {
        URL url = Thread.currentThread().getContextClassLoader()
                .getResource(path.endsWith("/") ? path + name : path + "/" + name);
        return url == null ? null : new ImageIcon(url);
    }
}
