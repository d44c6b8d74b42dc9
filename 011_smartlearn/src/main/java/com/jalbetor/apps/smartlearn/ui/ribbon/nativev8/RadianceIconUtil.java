/*
 * Turns icons from the local ResizableIcon type, a class resource or a file path into Radiance
 * icon factories, with each successful conversion ending in IconBridge.toFactory. The null and
 * lookup checks here return null rather than a factory, so callers must test the result before
 * using it.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.IconBridge;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ImageWrapperResizableIcon;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ResizableIcon;

import java.awt.Dimension;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;

import org.pushingpixels.radiance.common.api.icon.RadianceIcon;

public final class RadianceIconUtil {

    private RadianceIconUtil() {
    }

    public static RadianceIcon.Factory toFactory(ResizableIcon icon) {
        return IconBridge.toFactory(icon);
    }

    /**
     * A plain Swing icon is accepted only when it is already a ResizableIcon; any other Icon, and
     * null, yields null.
     */
    public static RadianceIcon.Factory toFactory(Icon icon) {
        if (icon instanceof ResizableIcon) {
            return IconBridge.toFactory((ResizableIcon) icon);
        }
        return null;
    }

    /**
     * Class.getResource resolves resourcePath relative to owner's package unless it starts with a
     * slash. A null owner, a null path or a resource that cannot be found all give null.
     */
    public static RadianceIcon.Factory fromResource(Class<?> owner, String resourcePath, Dimension dimension) {
        if (owner == null || resourcePath == null) {
            return null;
        }
        URL resource = owner.getResource(resourcePath);
        if (resource == null) {
            return null;
        }
        ResizableIcon icon = ImageWrapperResizableIcon.getIcon(resource, dimension);
        return toFactory(icon);
    }

    public static RadianceIcon.Factory fromFile(String path, Dimension dimension) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            // The path becomes a file URL without checking that the file exists; the catch covers
            // only the URL conversion.
            ResizableIcon icon = ImageWrapperResizableIcon.getIcon(new File(path).toURI().toURL(), dimension);
            return toFactory(icon);
        } catch (MalformedURLException ignored) {
            return null;
        }
    }
}
