/*
 * Reads a properties file once at construction and answers later lookups from it: hex integers
 * with a fallback default, and icons whose file names are stored relative to the properties file's
 * own directory.
 */
package org.dornetec.resources;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public class ResourceLoader 
{   
    private Properties properties;
    private String baseDir;
    private String path;
    
    public ResourceLoader(String path)
    {
        this.path = path;
        // Keeps everything up to and including the last separator, so "/res/app.properties" gives
        // "/res/"; with no separator, lastIndexOf returns -1 and baseDir becomes empty.
        baseDir = path.substring(0,path.lastIndexOf(File.separator)+1);
        properties = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (IOException ex) {
            // A read failure is only logged, leaving the properties empty, so getHexValue then
            // returns its defaults.
            Logger.getLogger(ResourceLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public final int getHexValue(String key, int defaultValue)
    {
        int value = defaultValue;
        try
        {
            // Read as base 16, so "FF" gives 255. A missing key or non-hex text prints the message
            // and returns defaultValue.
            value = Integer.parseInt(properties.getProperty(key), 16);
        }
        catch(Exception ex)
        {
            System.err.println(ex.getMessage());
        }
        
        return value;            
    }
    
    public final ImageIcon getIcon(String path)
    {
        // The key's value is appended to baseDir.
        return new ImageIcon(Toolkit.getDefaultToolkit().createImage(baseDir+properties.getProperty(path)));
    }
    
}
