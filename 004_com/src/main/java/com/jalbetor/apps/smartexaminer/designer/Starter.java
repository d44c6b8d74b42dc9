/*
 * Launch entry point. It shows the splash screen, records an optional startup file from the first
 * argument, hides the settings files through AutoStart, then takes a named single-instance lock.
 * The first instance queues StartupTask on the Swing event thread, while a second instance sends a
 * reshow message to the first and closes its splash. The static helpers resolve bundled resources
 * to files, read two settings from the bundled database, build a processed style sheet and copy
 * images into the user's home folder, storing results in AppState. The database, style sheet and
 * image folder lookups show a message and exit if the resource cannot be resolved.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.i18n.LocaleManager;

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

    public static String startupFilePath;

    public static void main(String[] args) {
        boolean instanceNotRunning;

        // Built and shown before anything else. If the image fails to load, an error is printed
        // and the splash is never made visible.
        AppState.splashWindow = new SplashWindow("files/images/designer-splash.png");

        if (AppState.splashWindow.loaded)
            AppState.splashWindow.setVisible(true);
        else System.err.println("Splash screen image isn't loaded.");

        if (args.length > 0) startupFilePath = args[0];

        AutoStart.main(args);      // To Make .ini not to show in Windows Explorer...

        // The lock name is the package name plus a fixed suffix, so every launch of this build
        // competes for the same lock.
        String appId = Starter.class.getPackage().getName() + ".SED0002";
        boolean exists;

        try {
            // try to get a lock named by this appId
            JUnique.acquireLock(appId, new SingleInstanceHandler());

            // got the lock, this is the first instance
            exists = false;
        } catch (AlreadyLockedException e) {
            // failed to get the lock, this is the duplicate instance
            exists = true;
        }

        instanceNotRunning = !exists;
        // Startup continues on the event thread only in the lock holder. Otherwise alreadyRunning
        // is set and the text reshow is sent to the running instance, where the
        // SingleInstanceHandler it registered receives it.
        if (instanceNotRunning) SwingUtilities.invokeLater(new StartupTask());
        else {
            AppState.alreadyRunning = true;
            JUnique.sendMessage(appId, "reshow");

            // The duplicate instance disposes its splash, and main returns without starting any
            // UI.
            AppState.splashWindow.dispose();
        }
    }

    // Greets the user on the console, the designer's status output before the window exists.
    void greetUser() {
        System.out.println("Welcome to SmartExaminer Designer, " + System.getProperty("user.name") + ".");
    }

    // The steps left after the settings and style sheet: the user's template images and canvas
    // placeholder, the static image base and the two working folders.
    static void completeStartup() {
        // The order matters: copyTemplateImages sets templateImagesFolder, which two lines below
        // is copied into baseDir. Swapping them would give baseDir whatever templateImagesFolder
        // held before.
        Starter starter = new Starter();
        starter.copyTemplateImages();
        starter.copyCanvasPlaceholder();
        AppState.baseDir = AppState.templateImagesFolder;
        AppState.ensureTempDir();
        AppState.ensureSecondTempDir();
    }

    public static void locateDatabase() {
        File databaseFile = null;

        try {
            // The bundled resource must be an ordinary file. A missing resource makes getResource
            // return null, and new File rejects a URI that is not a file URI. Either way the
            // splash closes, a message shows and the process exits with status 0.
            databaseFile = new File(Starter.class.getResource("files/smexdesigner.db3").toURI());
        } catch (Exception ex) {
            AppState.splashWindow.dispose();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        AppState.databasePath = databaseFile.toString();
    }

    public static void loadDatabaseSettings() {
        LocaleManager.setResourceBundle("com.jalbetor.apps.smartexaminer.designer.thirdparty.LanguageResources");
        LocaleManager.setLocale(new Locale("en", "UK"));

        SqliteDatabase database;
        // Only these two keys are read. A missing row leaves the AppState value as it was.
        String sql = "SELECT * FROM utilities WHERE property IN ('uid', 'ask_login')";
        database = new SqliteDatabase(sql);

        // If opening failed, the error text is printed and the AppState values keep their earlier
        // contents; close runs on both paths.
        if (database.isOpen()) {
            try {
                ResultSet resultSet = database.getStatement().executeQuery();
                while (resultSet.next()) {
                    switch (resultSet.getString("property")) {
                        case "uid":
                            AppState.userId = resultSet.getString("value");
                            break;
                        case "ask_login":
                            // Any value other than a case-insensitive true, including null, gives
                            // false.
                            AppState.askLogin = Boolean.parseBoolean(resultSet.getString("value"));
                            break;
                    }
                }
                resultSet.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else System.out.println(database.getErrorMessage());

        database.close();
        // The four-thread pool is created here whether or not the database opened or the query
        // succeeded.
        AppState.executorService = Executors.newFixedThreadPool(4);
    }

    public static void loadStyleSheet() {
        File styleFile = null;
        try {
            styleFile = new File(Starter.class.getResource("files/smartgraduate.sgs").toURI());
        } catch (Exception ex) {
            AppState.splashWindow.dispose();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        try {
            // The style text is written to a temporary file, deleted when the JVM exits, after
            // AppState.replaceImagePathPlaceholders rewrites it; both the read and the write use
            // the platform default charset.
            File processedStyleSheet = File.createTempFile("sg-style", null);
            processedStyleSheet.deleteOnExit();

            // Reads through DesignerFrame's class loader rather than reusing styleFile. Both
            // classes are in this package, so the relative name points to the same resource.
            String style = new String(Files.readAllBytes(new File(DesignerFrame.class.getResource("files/smartgraduate.sgs")
                    .toURI()).toPath()));
            Files.write(processedStyleSheet.toPath(), AppState.replaceImagePathPlaceholders(style).getBytes(),
                    StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);

            AppState.cssPath = processedStyleSheet;

            StyleSheet styleSheet = new StyleSheet();
            // The StyleSheet loads the processed temporary copy, not the bundled original.
            styleSheet.importStyleSheet(AppState.cssPath.toURI().toURL());
            AppState.styleSheet = styleSheet;
        } catch (Exception ex) {
            AppState.splashWindow.dispose();
            ex.printStackTrace();
            AppState.cssPath = styleFile;
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }
    }

    public static void locateImageFolder() {
        File imageFolder = null;

        try {
            imageFolder = new File(Starter.class.getResource("files/images/sgr-images/").toURI());
        } catch (Exception ex) {
            AppState.splashWindow.dispose();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        AppState.imageDir = imageFolder;
    }

    void copyTemplateImages() {
        // The target is a TemplateImages folder under the user's home. mkdirs returns false when
        // the folder already exists, which is not treated as an error here.
        File templateFolder = new File(System.getProperty("user.home") + File.separator + "SmartExaminer Designer"
                + File.separator + "TemplateImages" + File.separator);
        AppState.templateImagesFolder = templateFolder;
        templateFolder.mkdirs();

        try {
            // listFiles only works when the images folder is a directory on disk. Any failure to
            // resolve or list it is printed, and no images are copied.
            File[] images = new File(AppState.class.getResource("files/images/scriptimages/").toURI()).listFiles();
            for (File image : images) {
                try {
                    // Existing copies are overwritten on every launch, and one failed copy is
                    // skipped without stopping the rest.
                    Files.copy(image.toPath(), new File(templateFolder, image.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Files.setAttribute(AppState.templateImagesFolder.toPath(), "dos:hidden", true);
            Files.setAttribute(AppState.templateImagesFolder.toPath(), "dos:system", true);
        } catch (Exception ignored) {
        }

        // The parent folder is hidden in its own try, so it is attempted even if hiding the images
        // folder failed.
        try {
            Files.setAttribute(AppState.templateImagesFolder.getParentFile().toPath(), "dos:hidden", true);
            Files.setAttribute(AppState.templateImagesFolder.getParentFile().toPath(), "dos:system", true);
        } catch (Exception ignored) {
        }
    }

    void copyCanvasPlaceholder() {
        // A separate folder in the home directory gets the one placeholder image, overwritten each
        // launch, and is then hidden.
        File canvasFolder = new File(System.getProperty("user.home") + File.separator + "SmartExaminer Canvas");
        canvasFolder.mkdirs();

        try {
            File placeholder = new File(Starter.class.getResource("files/images/placeholder.jpg").toURI());
            Files.copy(placeholder.toPath(), new File(canvasFolder, placeholder.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Files.setAttribute(canvasFolder.toPath(), "dos:hidden", true);
            Files.setAttribute(canvasFolder.toPath(), "dos:system", true);
        } catch (Exception ignored) {
        }
    }
}
