/*
 * Starts the designer: shows a splash screen, records an optional startup file and allows only one
 * running instance. The first instance queues the window launch on the Swing event thread; a later
 * one asks the running instance to reshow itself. The static helpers find bundled files through
 * Starter's class resources and publish them in AppState fields: database path, stylesheet copy
 * and parsed StyleSheet, images folder, and a per-user template images folder. Language and
 * preferences are loaded the same way. When a required resource cannot be resolved, the helpers
 * close the splash, show the error and exit.
 */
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

public class Starter {

    /**
     * Holds the first command-line argument, or null when there is none.
     */
    public static String startupFile;
    
    public static void main(String[] args) {
        // A missing splash image is only logged; startup continues.
        AppState.splashScreen = new SplashWindow("files/images/designer-splash.png");
        if (AppState.splashScreen.loaded)
            AppState.splashScreen.setVisible(true);
        else System.err.println("Splash screen image isn't loaded.");
        
        if (args.length > 0)
            startupFile = args[0];
        
        AutoStart.main(args);
        
        String appId = Starter.class.getPackage().getName() +".SED0002"; // Must be unique
        boolean firstInstance = false;
        try {
            // Succeeds only for the first process to claim this id; its listener then receives the
            // messages that later launches send.
            JUnique.acquireLock(appId, new SingleInstanceListener());
            firstInstance = true;
        } catch (AlreadyLockedException e) {
            // Another instance is already running.
        }
        
        if ( firstInstance ) {
            // This instance is the first, so start the application as usual.
            SwingUtilities.invokeLater(new MainWindowLauncher());
        } else {
            // Another instance is already running. Ask it to show itself.
            AppState.autoSaveEnabled = true;
            // The second instance sends "reshow" to the running one and closes its own splash;
            // main then returns without opening a window.
            JUnique.sendMessage(appId, "reshow");
            AppState.splashScreen.dispose();
        }
    }
    
    public static void resolveDatabaseFile() {
        File file = null;
        try {
            // new File(URI) accepts only file: URIs, so the database must sit on the file system
            // rather than inside a jar. A missing resource or any other failure ends the process
            // with status 0 after the message.
            file = new File(Starter.class.getResource("files/smexdesigner.db3").toURI());
        } catch (Exception ex) {
            AppState.splashScreen.dispose();
            JOptionPane.showMessageDialog(null,
                    "An inconsistency was discovered:\n"+ ex.getMessage()
                    +"\n\nApplication will now Exit...");
            System.exit(0);
        }
        AppState.expandedDatabasePath = file.toString();
    }
    
    public static void loadSettings() {
        // The bundle name is set before the locale, because setLocale does nothing while no name
        // is set.
        UiUtilities
                .setBundleName("com.jalbetor.apps.smartexaminer.designer.thirdparty.LanguageResources");
        UiUtilities.setLocale(new Locale("en", "UK"));
        
        DatabaseQuery selAppPrefsQ =
                new DatabaseQuery("SELECT * FROM utilities WHERE property IN "
                        +"('uid', 'ask_login')");
        if (!selAppPrefsQ.isConnected())
            System.out.println(selAppPrefsQ.getErrorMessage());
        else {
            try {
                ResultSet prefsSet = selAppPrefsQ.getStatement().executeQuery();
                // Only the 'uid' and 'ask_login' rows are read: 'uid' goes to
                // AppState.lastMessage, and 'ask_login' becomes true only for the text "true" in
                // any letter case.
                while (prefsSet.next()) {
                    switch (prefsSet.getString("property")) {
                        case "uid":
                            AppState.lastMessage = prefsSet.getString("value");
                            break;
                        
                        case "ask_login":
                            AppState.showWarnings =
                                    Boolean.parseBoolean(prefsSet.getString("value"));
                            break;
                    }
                }
                prefsSet.close();
            } catch (Exception sysEx) { sysEx.printStackTrace(); }
        }
        // The query is closed and the four-thread background pool is created even when the
        // connection failed.
        selAppPrefsQ.close();
        
        AppState.backgroundExecutor = Executors.newFixedThreadPool(4);
    }
    
    public static void loadStyleSheet() {
        File file = null;
        try {
            // This lookup supplies the fallback file that is stored if the copy below fails.
            file = new File(Starter.class.getResource("files/smartgraduate.sgs").toURI());
        } catch (Exception ex) {
            AppState.splashScreen.dispose();
            JOptionPane.showMessageDialog(null,
                    "An inconsistency was discovered:\n"+ ex.getMessage()
                    +"\n\nApplication will now Exit...");
            System.exit(0);
        }
        
        try {
            // createTempFile with a null suffix names the copy with ".tmp", and the copy is
            // deleted when the JVM exits.
            File stylesheetCopy = File.createTempFile("sg-style", null);
            stylesheetCopy.deleteOnExit();
            
            // This read resolves the path relative to Starter, separately from the Starter
            // lookup above, so both lookups must succeed.
            String styleContent = AppState.expandImagePaths(
                    new String(Files.readAllBytes(new File(
                            Starter.class.getResource("files/smartgraduate.sgs").toURI())
                            .toPath()))
            );
            // The temp file already exists and is empty, so TRUNCATE_EXISTING with CREATE simply
            // writes over it; text is read and written in the platform default charset.
            Files.write(stylesheetCopy.toPath(), styleContent.getBytes(), StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.CREATE);
            AppState.stylesheetFile = stylesheetCopy;
            
            StyleSheet sheet = new StyleSheet();
            // The StyleSheet is parsed from the copy with expanded image paths, not from the
            // bundled file.
            sheet.importStyleSheet((AppState.stylesheetFile).toURI().toURL());
            AppState.editorStyleSheet = sheet;
            
        } catch (Exception sysEx) {
            AppState.splashScreen.dispose();
            sysEx.printStackTrace();
            AppState.stylesheetFile = file;
            JOptionPane.showMessageDialog(null,
                    "An inconsistency was discovered:\n"+ sysEx.getMessage() +"\n\nApplication will now Exit...");
            System.exit(0);
        }
    }
    
    public static void resolveImagesDirectory() {
        File file = null;
        try {
            // The folder resource must resolve to a file: URI, just as the database does.
            file = new File(Starter.class.getResource("files/images/sgr-images/").toURI());
        } catch (Exception ex) {
            AppState.splashScreen.dispose();
            JOptionPane.showMessageDialog(null,
                    "An inconsistency was discovered:\n"+ ex.getMessage() +
                    "\n\nApplication will now Exit...");
            System.exit(0);
        }
        AppState.smartGradImageBaseFile = file;
    }
    
    // Copies the bundled script images into a hidden per-user template images folder
    static void copyTemplateImages(Starter starter) {
        // The folder lies under the user's home and is stored in AppState before it is created;
        // mkdirs leaves an existing folder as it is.
        File templateDir = new File(System.getProperty("user.home") + File.separator
                + "SmartExaminer Designer" + File.separator + "TemplateImages" + File.separator);
        AppState.templateImagesDir = templateDir;
        templateDir.mkdirs();
        try {
            File[] images = new File(AppState.class.getResource("files/images/scriptimages/").toURI()).listFiles();
            // listFiles returns null when the resource is not a folder, and the outer catch
            // reports that. Each copy overwrites an existing file, and a failed copy is skipped so
            // the rest still go through.
            for (File image : images) {
                try {
                    Files.copy(image.toPath(), new File(templateDir, image.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception ex) { }
            }
        } catch (Exception sysEx) { sysEx.printStackTrace(); }
        
        // The dos attributes exist only where the file system offers the DOS view; elsewhere
        // setAttribute throws and the step is skipped. The parent has its own try, so it is still
        // processed if the child fails.
        try {
            Files.setAttribute(AppState.templateImagesDir.toPath(), "dos:hidden", true);
            Files.setAttribute(AppState.templateImagesDir.toPath(), "dos:system", true);
        } catch (Exception ex) { }
        try {
            Files.setAttribute(AppState.templateImagesDir.getParentFile().toPath(), "dos:hidden", true);
            Files.setAttribute(AppState.templateImagesDir.getParentFile().toPath(), "dos:system", true);
        } catch (Exception ex) { }
    }
}
