package com.jalbetor.apps.smartexaminer.designer;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.StyleSheet;

/**
 * The Starter class is the starting point for the resources and features needed
 * by the application to run. It's main method represents the true entry point for 
 * a session of the Designer, and as such also prevents more than one session from 
 * running concurrently.
 */

public class Starter {
        
    /**
     * A variable containing the path of the opening file intended to be 
     * imported on startup through the application.
     */
    public static String startupFile;
    
    /**
     * Startup point for the Designer.
     * 
     * @param arguments a collection of Strings representing arguments issued at startup.
     */
    public static void main(final String[] arguments)
    {
        /* Initialize the Splash Screen for the program, and show it if its
           image was loaded. */
        AppState.splashScreen = new SplashScreen("files/images/designer-splash.png");
        
        // A splash image that fails to load leaves the window hidden, but startup still continues.
        // Later code disposes it either way.
        SplashScreen spp = AppState.splashScreen;
        
        if (!spp.loaded)
        {
            System.err.println("Splash screen image isn't loaded.");
        }
        
        else
        {
            spp.setVisible(true);
        }
        
        /* If the argument array has file paths, retrieve the first one, which 
           is always the main file requested to be loaded. That path is stored 
           temporarily until further execution of the Designer. */
        if (arguments.length > 0)
        {
            // Only the first argument is kept and the rest are ignored.
            startupFile = arguments[0];
        }
        
        /* Hide the Designer's configuration files and folders. */
        AutoStart.main(arguments);
        
        /* Set the Designer to enter a single-instance state. If the lock can be
           acquired, this instance continues its startup; otherwise the running 
           instance is notified to be brought back to view. */
        final String appName = Starter.class.getPackage().getName() + ".SED0002";
        
        // The lock name is the package name plus ".SED0002", e.g.
        // "com.jalbetor.apps.smartexaminer.designer.SED0002". Changing either part lets two
        // builds run side by side.
        boolean lockAcquired;
        
        try 
        {
            // The listener receives messages sent by later instances, such as "reshow".
            JUnique.acquireLock(appName, new SingleInstanceListener());
            
            lockAcquired = true;
        } 
        
        catch (AlreadyLockedException ale) 
        {
            lockAcquired = false;
        }
        
        /* Proceed to open this instance of the Designer if it holds the lock,
           or discard it if another one is running (i.e. always keep the first). */
        if (lockAcquired)
        {
            // The rest of startup runs on the event dispatch thread.
            SwingUtilities.invokeLater(new AlreadyRunningTask());
        }
        
        else 
        {
            // A second instance passes on only "reshow". Its startupFile never reaches the running
            // instance.
            AppState.alreadyRunning = true;
            
            JUnique.sendMessage(appName, "reshow");
            
            AppState.splashScreen.dispose();   
        }
    }
    
    /**
     * Returns the result of loading the path to the database file associated
     * with the Designer.
     * 
     * If the file failed to load, the method alerts the user of such event, and
     * proceeds to close the application.
     */
    public static void locateDatabase()
    {
        /* Attempt to load the database into a File through its resource, into
           the Designer's variable storing its path. */
        File database = null;
        
        try
        {               
            // getResource returns null for a missing resource, and toURI then throws. A "jar:" URI
            // also makes the File constructor throw. Either way the database must exist as a plain
            // file on disk.
            database = new File(Starter.class.getResource("files/smexdesigner.db3").toURI());
        }
        
        catch (Exception ex)
        {
            /* If the database fails to load, alert the user of the event in a 
               dialog, and proceed to close the Designer. */
            AppState.splashScreen.dispose();
            
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            
            // The application exits with status 0 even on this failure.
            System.exit(0);
        }
        
        /* Finally, upon successful loading of the database, store its path to
           use as a variable in queries to the database. */
        AppState.databasePath = database.toString();
    }
    
    /**
     * For SmartExaminer Designer to function, various pre-requisites are needed.
     * 
     * One of the first steps involve ensuring that some configuration data is 
     * readily available in the software when they are needed, such as the 
     * language resources and the user information and preferences.
     */
    public static void initConfiguration()
    {        
        /* Load the default language resource. The language set by default is
           English. */
        RunCopier.loadBundle("com.jalbetor.apps.smartexaminer.designer.thirdparty.LanguageResources");
        RunCopier.setLocale(new Locale("en", "UK"));
        
        /* Load the user preferences from the corresponding table in the database,
           and load that information into separate variables in memory. */
        DbStatement dst = new DbStatement("SELECT * FROM utilities WHERE property IN ('uid', 'ask_login')");
        
        // If the statement is not ready, the error is printed and uid and askLogin keep their
        // earlier values.
        if (dst.isReady())
        {
            try
            {
                ResultSet res = dst.getStatement().executeQuery();
                
                // Only the two listed properties are selected. If one appears in several rows, the
                // last row read wins.
                while (res.next())
                {
                    switch (res.getString("property"))
                    {
                        case "uid":
                            AppState.uid = res.getString("value");
                            break;
                        case "ask_login":
                            // parseBoolean yields true only for "true" in any case. Null or any
                            // other text gives false.
                            AppState.askLogin = Boolean.parseBoolean(res.getString("value"));
                            break;
                    }
                }
                
                res.close();
            }

            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        else
        {
            System.out.println(dst.getError());
        }
        
        // Runs whether the query succeeded, failed or was never attempted.
        dst.close();
        
        /* Prepare a thread pool with a fixed amount of threads available to use. */
        AppState.executor = Executors.newFixedThreadPool(4);
    }
    
    /**
     * Loads the instruction style sheet from a resources file in the application's
     * own location, and upon conversion to String format, transforms it to fit
     * the environment for future usages.
     */
    public static void loadStyleSheet()
    {
        /* Retrieve the reference to the style sheet resource within the application. */
        File res = null;
        
        try 
        {
            // Same rule as the database: the resource must resolve to a plain file, or the
            // application exits.
            res = new File(Starter.class.getResource("files/smartgraduate.sgs").toURI());
        }
        
        catch (Exception ex)
        {
            AppState.splashScreen.dispose();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }
        
        /* Write a transformed copy of the style sheet into a temporary file,
           which is deleted when the application exits. */ 
        try
        {
            // A null suffix makes createTempFile use ".tmp".
            File styleSheetFile = File.createTempFile("sg-style", null);
            
            styleSheetFile.deleteOnExit();
            
            // The bytes are decoded and re-encoded with the platform default charset.
            // TRUNCATE_EXISTING overwrites the empty file that createTempFile has just made.
            Files.write(styleSheetFile.toPath(), 
                        
                        AppState.transformStyleSheet(
                            
                            new String(
                                    Files.readAllBytes(
                                            new File(DesignerFrame.class.getResource("files/smartgraduate.sgs").toURI()).toPath()
                                    )
                            )
                        )
                        .getBytes(), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
            
            AppState.styleFile = styleSheetFile;
            
            /* Create the style sheet resource from the temporary file, and
               register it for future uses within the HTML text fields of the 
               software. */
            StyleSheet ss = new StyleSheet();
                  
            // The StyleSheet reads the transformed copy, not the bundled resource, so HTML fields
            // only see the output of transformStyleSheet.
            ss.importStyleSheet(AppState.styleFile.toURI().toURL());            
            AppState.styleSheet = ss;
        }
        
        catch (Exception ex)
        {
            AppState.splashScreen.dispose();
            ex.printStackTrace();
            AppState.styleFile = res;
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            
            System.exit(0);
        }
    }
    
    /**
     * Loads a directory containing the application's image resources.
     * 
     * If the image directory failed to load, the method alerts the user of such 
     * event, and proceeds to close the application.
     */
    public static void locateImageDirectory()
    {
        /* Attempt to load the image directory into a File through its resource, 
           into the Designer's variable storing its path. */
        File res = null;
        
        try
        {               
            // The image folder must resolve to a plain directory on disk, as with the other
            // resources.
            res = new File(Starter.class.getResource("files/images/sgr-images/").toURI());
        }
        
        catch (Exception ex)
        {
            /* If the image directory fails to load, alert the user of the event 
               in a dialog, and proceed to close the Designer. */
            AppState.splashScreen.dispose();
            
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            
            System.exit(0);
        }
        
        /* Finally, upon successful loading of the image directory, store its 
           path to use as a variable in retrieval of images from there. */
        AppState.imageDirectory = res;
    }
    
    /**
     * Copies the bundled script images into the user's template images folder,
     * and marks that folder and its parent as hidden system entries.
     */
    static void copyTemplateImages(Starter starter)
    {
        File directory;
        
        // This folder is under user.home on every system, unlike the APPDATA folder in AutoStart.
        // The trailing separator is dropped by File.
        AppState.templateImagesDirectory = directory = new File(System.getProperty("user.home") + File.separator + "SmartExaminer Designer" 
                                                              + File.separator + "TemplateImages" + File.separator);
        // The result of mkdirs is not checked. If the folder cannot be made, each copy below fails
        // on its own.
        directory.mkdirs();
        
        try
        {
            // listFiles returns null when the path is not a directory. The loop then throws, and
            // the outer catch prints the trace.
            File[] images = new File(AppState.class.getResource("files/images/scriptimages/").toURI()).listFiles();
            
            for (File image : images)
            {
                try
                {
                    // A failed copy only skips that image, and existing copies are replaced on
                    // every run.
                    Files.copy(image.toPath(), new File(directory, image.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                
                catch (Exception ex)
                {
                    
                }
            }
        }
        
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        try
        {
            Files.setAttribute(AppState.templateImagesDirectory.toPath(), "dos:hidden", true);
            Files.setAttribute(AppState.templateImagesDirectory.toPath(), "dos:system", true);
        }
        
        catch (Exception ex)
        {
            
        }
        
        try
        {
            // This is a separate try, so the parent is marked even if marking the child failed.
            Files.setAttribute(AppState.templateImagesDirectory.getParentFile().toPath(), "dos:hidden", true);
            Files.setAttribute(AppState.templateImagesDirectory.getParentFile().toPath(), "dos:system", true);
        }
        
        catch (Exception ex)
        {
            
        }
    }
}
