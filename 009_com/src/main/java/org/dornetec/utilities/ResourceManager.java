package org.dornetec.utilities;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * This class is used to load resources, such as images. It has a properties
 * file that contains paths to certain resources, in order to make them easy to
 * find. Resource paths are resolved relative to the folder of the properties
 * file.
 *
 */
public class ResourceManager {

    private Properties properties;
    private String basePath; // path to where the properties file and resources are stored

    public ResourceManager(String propertiesPath) {
        // Keeps the trailing separator so a key's value can be appended directly. Only
        // File.separator is recognised; with no separator the base is empty and paths resolve
        // against the working directory.
        basePath = propertiesPath.substring(0, propertiesPath.lastIndexOf(File.separator) + 1);
        properties = new Properties();
        try (FileInputStream in = new FileInputStream(propertiesPath)) {
            // If loading fails, the error is logged and the object is still built with no
            // properties, so every lookup finds nothing.
            properties.load(in);
        } catch (IOException ex) {
            Logger.getLogger(ResourceManager.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * This method returns an Int value of a hex specified as a string in the
     * properties file. If there's a mistake, a message is printed to the
     * error stream, and 0 is returned.
     *
     * @param key The key of the property
     * @param base Not used; the value is always parsed as hex
     * @return The decimal value of the key, 0 if there's no such key or the
     * value isn't valid hex
     */
    public final int getHexProperty(String key, int base) {
        int color = 0;
        try {
            // A missing key throws inside parseInt and yields 0. Values are plain hex digits, e.g.
            // "FF8800" gives 16746496; a "0x" prefix fails.
            color = Integer.parseInt(properties.getProperty(key), 16);
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }

        return color;
    }

    /**
     * Loads an image as an ImageIcon
     *
     * @param key The key of the property that holds the path of the image,
     * relative to the base path
     * @return An ImageIcon loaded from the specified path
     */
    public final ImageIcon loadIcon(String key) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Property values must be relative to the properties folder, since they are joined to
        // basePath.
        return new ImageIcon(toolkit.createImage(basePath + properties.getProperty(key)));
    }

}
