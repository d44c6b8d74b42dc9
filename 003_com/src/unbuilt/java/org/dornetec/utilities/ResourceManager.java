/*
 * Loads a properties file once and reads values from it: hex integers with a fallback, and images
 * resolved against the file's own directory.
 */
package org.dornetec.utilities;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public class ResourceManager {

    private Properties properties;
    private String basePath;

    public ResourceManager(String path) {
        // Keeps the path up to and including the last separator, so "res/app.properties" gives
        // "res/"; with no separator the base is empty.
        basePath = path.substring(0, path.lastIndexOf(File.separator) + 1);
        properties = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (IOException ex) {
            // A failed load is only logged, leaving properties empty so every lookup falls back.
            Logger.getLogger(ResourceManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public final int getHexProperty(String name, int defaultValue) {
        int result = defaultValue;

        try {
             // Parses radix 16 without a prefix, so "FF" gives 255; a missing key passes null,
             // which throws and keeps defaultValue.
             result = Integer.parseInt(properties.getProperty(name), 16);
        } catch(Exception ex) {
            System.err.println(ex.getMessage());
        }
        return result;
    }

    public final ImageIcon loadIcon(String name) {
        return new ImageIcon(
                Toolkit.getDefaultToolkit().
                createImage(basePath + properties.getProperty(name))
        );
    }
}
