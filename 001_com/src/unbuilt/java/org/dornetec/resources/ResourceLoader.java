/*
 * Loads a properties file once at construction and resolves values against that file's folder.
 * getHexProperty parses a value as a base 16 int. getIcon builds an image from basePath plus the
 * property's value.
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
  //fields
  private Properties properties;
  private final String basePath;
  //constructors
  public ResourceLoader(String propertiesPath)
  {
    // Keeps the trailing separator: with separator "/", "res/app.properties" gives "res/". A path
    // with no separator gives an empty prefix, because -1 + 1 is 0.
    basePath = propertiesPath.substring(0, propertiesPath.lastIndexOf(File.separator) + 1);
    properties = new Properties();
    try (FileInputStream in = new FileInputStream(propertiesPath))
    {
      properties.load(in);
    }
    catch(IOException ex)
    {
      // A load failure is logged, the properties stay empty, and later lookups find no keys.
      Logger.getLogger(ResourceLoader.class.getName()).log(Level.SEVERE, null, ex);
    }

  }//constructor


  //methods
  public final int getHexProperty(String hexNumber, int defaultValue)
  {
    int rntVal = defaultValue;
    try
    {
      // Values are read as base 16, so "ff" gives 255. Missing or malformed values return defaultValue.
      rntVal = Integer.parseInt(properties.getProperty(hexNumber), 16);
    }
    catch(Exception ex)
    {
      // Prints the exception message to stderr and then falls through to return the default.
      System.err.println(ex.getMessage());
    }
    return rntVal;
  } //method getHexProperty(String hexNumber, int defaultValue)
  
  
  public final ImageIcon getIcon( String filePath ) {
    // The image path is relative to the properties file's folder, because basePath is prefixed to
    // the stored value.
    return new ImageIcon(Toolkit.getDefaultToolkit().createImage
            ( basePath + properties.getProperty( filePath ) ));
  }//method getIcon
  
}//class ResourceLoader
