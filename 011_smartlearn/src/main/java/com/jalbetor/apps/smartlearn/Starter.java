/*
 * Starts the desktop application as a single running instance. `main` prepares the runtime, shows
 * a splash and tries to take a JUnique lock. The first process to get the lock runs a fixed chain
 * of setup steps on the Swing event thread. These steps fill static fields on `Util`,
 * `UserSettings` and `Buckler`, and the last one builds the main window. A later launch instead
 * sends "reshow" to the process holding the lock, and that process's handler brings its window to
 * the front. Failures while resolving data files, reading the utilities rows or preparing the
 * style sheet show a dialog and end the process.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.theme.RadianceThemeService;
import com.jalbetor.apps.smartlearn.theme.ThemeService;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.JRibbonFrame;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;
import it.sauronsoftware.junique.MessageHandler;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.Security;
import java.sql.ResultSet;
import java.util.concurrent.Executors;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jasypt.util.text.BasicTextEncryptor;

public class Starter
{
    /**
     * One theme service serves two purposes: it normalizes the stored theme name during setup, and
     * `buildBasicInterface` later uses it to apply that theme.
     */
    private static final ThemeService THEME_SERVICE = RadianceThemeService.getInstance();

    public static void main(String[] args)
    {
        DesktopRuntimeConfig.bootstrap();

        try
        {
            // This property has to be set before any cryptography provider is first used. If it
            // fails, the stack trace is printed and startup continues.
            Security.setProperty("crypto.policy", "unlimited");
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        AutoStart.main(args);

        // The splash appears before the lock check, so a second launch shows it briefly and then
        // hides it in the AlreadyLockedException branch.
        final SplashScreen splash = new SplashScreen("files/images/splash.png");
        Util.splash = splash;
        splash.showSplashScreen(true);

        // Lock name shared by every launch, e.g. "com.jalbetor.apps.smartlearn.SLN0035". Changing
        // it lets an older and a newer build run side by side.
        String ID = Starter.class.getPackage().getName() + ".SLN0035";
        // `start` decides whether this process builds the application or only signals the instance
        // that is already running.
        boolean start;
        try
        {
            // The handler receives messages that later launches send under the same lock ID. Every
            // branch replies null.
            JUnique.acquireLock(ID, new MessageHandler()
            {
                @Override
                public String handle(String message)
                {
                    // The comparison ignores case. A "reshow" that arrives before
                    // `UserSettings.base` exists is ignored, because there is no window yet to
                    // bring forward.
                    if(message.equalsIgnoreCase("reshow"))
                    {
                        if(UserSettings.base == null)
                            return null;

                        // The window calls are posted to the Swing event thread rather than run on
                        // the thread that calls `handle`.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ((Window)UserSettings.base).toFront();
                                UserSettings.base.setVisible(true);
                                UserSettings.base.maximizeApplicationFully();
                                ((Window)UserSettings.base).requestFocus();
                                ((Window)UserSettings.base).requestFocusInWindow();
                            }
                        });
                    }

                    else if(message.equalsIgnoreCase("exit"))
                    {
                    }

                    return null;
                }
            });

            start = true;
        }

        catch(AlreadyLockedException e)
        {
            // Another process holds the lock. The splash is hidden here, and `main` then sends
            // "reshow" to that process instead of starting a second interface.
            start = false;
            splash.showSplashScreen(false);
        }

        catch(Throwable t)
        {
            // Any other failure while taking the lock still lets this process start, so a lock
            // problem does not block launch, even though two instances may then run.
            start = true;
        }

        if(start)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    Starter s = new Starter();
                    // The order matters. Resource paths are stored before the first `Query` is
                    // built. The platform checks may exit before registration data is read. The
                    // settings file, with its theme normalized, is read before
                    // `buildBasicInterface` applies that theme.
                    s.linkToDatabase();
                    s.loadUtilities();
                    s.linkToStyle();
                    s.checkAppLimitations();
                    s.setRegistrationStatus();
                    UserSettings.buildThemeList();
                    UserSettings.buildLanguageList();
                    s.setupUserSettings();

                    // This runs before the interface is built, so the temp PDF file and the image
                    // root strings are set before `Base` is created.
                    s.init();

                    s.buildBasicInterface();
                }
            });
        }

        else
            JUnique.sendMessage(ID, "reshow");
    }

    public void init()
    {
        try
        {
            // The temp file name gets the "SLN-" prefix, the ".pdf" suffix and a generated middle
            // part.
            Util.TEMP_PDF_FILE = File.createTempFile("SLN-", ".pdf");

            URL url = Base.class.getResource("files/slroot").toURI().toURL();
            // One trailing separator is stripped, so "file:/x/files/slroot/" becomes
            // "file:/x/files/slroot". The `|` operator evaluates both checks. If anything in this
            // block throws, the trace is printed and the remaining fields stay unset.
            Util.IMAGE_ROOT_EXTERNAL_FORM = (url.toExternalForm().endsWith("/") | url.toExternalForm().endsWith(File.separator)) ? url.toExternalForm().substring(0, url.toExternalForm().length() - 1) : url.toExternalForm();

            url = Base.class.getResource("files/pume_root").toURI().toURL();
            Util.PUME_IMAGE_ROOT_EXTERNAL_FORM = (url.toExternalForm().endsWith("/") | url.toExternalForm().endsWith(File.separator)) ? url.toExternalForm().substring(0, url.toExternalForm().length() - 1) : url.toExternalForm();
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads utilities rows 2 to 5. Each value is stored encrypted and is decrypted with a jasypt
     * `BasicTextEncryptor` using the same password, then copied into a `Util` field. Table and
     * column names go through `Util.switchTableName` and `Util.switchColumnName` rather than being
     * written literally. A failed connection, a missing row or a failed decryption shows a dialog
     * and exits with status 0.
     */
    public void loadUtilities()
    {
        //fetch adminPassword
        Query r = new Query("SELECT `" + Util.switchColumnName("utilities", "value") + "` FROM `" + Util.switchTableName("utilities") + "` WHERE `" + Util.switchColumnName("utilities", "id") + "` = 2");

        // When `isConnected` is false, the failure is read from `getException()`, not from a
        // caught exception.
        if(r.isConnected())
        {
            try
            {
                BasicTextEncryptor textEncryptor = new BasicTextEncryptor();
                textEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");

                ResultSet rs = r.getPS().executeQuery();
                // The result of `next()` is not checked. If the row is missing, `getString`
                // throws, and the catch exits the application.
                rs.next();
                Util.adminPassword = textEncryptor.decrypt(rs.getString(1));
                rs.close();
            }

            catch(Exception e)
            {
                r.disconnect();
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");
                System.exit(0);
            }
        }

        else
        {
            r.getException().printStackTrace();
            r.disconnect();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered\nApplication will now Exit...");
            System.exit(0);
        }

        // `r` is disconnected after each lookup before it is replaced by the next `Query`.
        r.disconnect();

        //fetch password hint
        r = new Query("SELECT `" + Util.switchColumnName("utilities", "value") + "` FROM `" + Util.switchTableName("utilities") + "` WHERE `" + Util.switchColumnName("utilities", "id") + "` = 3");

        if(r.isConnected())
        {
            try
            {
                BasicTextEncryptor textEncryptor = new BasicTextEncryptor();
                textEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");

                ResultSet rs = r.getPS().executeQuery();
                rs.next();
                Util.adminPasswordHint = textEncryptor.decrypt(rs.getString(1));
                rs.close();
            }

            catch(Exception e)
            {
                r.disconnect();
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");
                System.exit(0);
            }
        }

        else
        {
            r.getException().printStackTrace();
            r.disconnect();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered\nApplication will now Exit...");
            System.exit(0);
        }

        r.disconnect();

        //fetch games option
        r = new Query("SELECT `" + Util.switchColumnName("utilities", "value") + "` FROM `" + Util.switchTableName("utilities") + "` WHERE `" + Util.switchColumnName("utilities", "id") + "` = 4");

        if(r.isConnected())
        {
            try
            {
                BasicTextEncryptor textEncryptor = new BasicTextEncryptor();
                textEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");

                ResultSet rs = r.getPS().executeQuery();
                rs.next();
                // Row 4 becomes a boolean through `parseBoolean`. For example, "TRUE" gives true,
                // while "yes" or null gives false.
                Util.enableGames = Boolean.parseBoolean(textEncryptor.decrypt(rs.getString(1)));
                rs.close();
            }

            catch(Exception e)
            {
                r.disconnect();
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");
                System.exit(0);
            }
        }

        else
        {
            r.getException().printStackTrace();
            r.disconnect();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered\nApplication will now Exit...");
            System.exit(0);
        }

        r.disconnect();

        //fetch last chat date
        r = new Query("SELECT `" + Util.switchColumnName("utilities", "value") + "` FROM `" + Util.switchTableName("utilities") + "` WHERE `" + Util.switchColumnName("utilities", "id") + "` = 5");

        if(r.isConnected())
        {
            try
            {
                BasicTextEncryptor textEncryptor = new BasicTextEncryptor();
                textEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");

                ResultSet rs = r.getPS().executeQuery();
                rs.next();
                // Row 5 is stored as the decrypted string without any parsing.
                Util.lastChatDate = textEncryptor.decrypt(rs.getString(1));
                rs.close();
            }

            catch(Exception e)
            {
                r.disconnect();
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");
                System.exit(0);
            }
        }

        else
        {
            r.getException().printStackTrace();
            r.disconnect();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered\nApplication will now Exit...");
            System.exit(0);
        }

        r.disconnect();
    }

    /**
     * Normalizes the theme setting, then rewrites the bundled `smartlearn.sln` through
     * `Util.parseCSS` into a temp file, which becomes `Util.STYLE_FILE`. If the bundled file
     * cannot be located, or if reading, parsing or writing fails, a dialog is shown and the
     * application exits.
     */
    public void linkToStyle()
    {
        UserSettings.theme = THEME_SERVICE.normalizeThemeSetting(UserSettings.theme);
        File file = null;
        try
        {
            file = new File(Starter.class.getResource("files/slroot/smartlearn.sln").toURI());
        }

        catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");

            System.exit(0);
        }

        File tempStyleSheetFile = null;

        try
        {
            // A null suffix makes the temp file end in ".tmp". `deleteOnExit` removes it when the
            // JVM shuts down normally.
            tempStyleSheetFile = File.createTempFile("sln-style", null);
            tempStyleSheetFile.deleteOnExit();

            // Both the `String` decoding and `getBytes` use the platform default charset. `CREATE`
            // plus `TRUNCATE_EXISTING` overwrites the empty temp file.
            Files.write(tempStyleSheetFile.toPath(), Util.parseCSS(new String(Files.readAllBytes(new File(Base.class.getResource("files/slroot/smartlearn.sln").toURI()).toPath()))).getBytes(), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);

            Util.STYLE_FILE = tempStyleSheetFile;
        }

        catch(Exception e)
        {
            e.printStackTrace();
            Util.STYLE_FILE = file;
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }
    }

    /**
     * Turns five bundled resources into filesystem path strings on `Util`. Each lookup needs the
     * resource to exist and to resolve to a `file:` URI. A missing resource gives a null
     * `getResource`, and a jar-internal URI makes the `File` constructor throw. Both cases reach
     * the catch and exit.
     */
    public void linkToDatabase()
    {
        File file = null;
        try
        {
            file = new File(Starter.class.getResource("files/DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==").toURI());
        }

        catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");

            System.exit(0);
        }

        // The path is stored as plain text with `toString()`, which keeps the `File`'s path as it
        // was built from the URI.
        Util.SQLitePath = file.toString();

        try
        {
            file = new File(Starter.class.getResource("files/DB8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==").toURI());
        }

        catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        Util.PUMESQLitePath = file.toString();

        try
        {
            file = new File(com.jalbetor.apps.smartlearn.Starter.class.getResource("files/network.db3").toURI());
        }

        catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        Util.NetworkSQLitePath = file.toString();

        try
        {
            file = new File(com.jalbetor.apps.smartlearn.Starter.class.getResource("files/dictionary.db3").toURI());
        }

        catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        Util.DICTIONARY_DB = file.toString();

        try
        {
            file = new File(com.jalbetor.apps.smartlearn.Starter.class.getResource("files/schools.db3").toURI());
        }

        catch(Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + e.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        Util.SCHOOLS_DB = file.toString();
    }

    /**
     * Only Windows is checked. The two `detect` calls set the flags that are tested next.
     */
    public void checkAppLimitations()
    {
        if(!Util.isWindows())
            return;

        Util.detectAvast();
        Util.detectSandboxMode();

        // When both flags are set, the dialog names Avast specifically. When only sandbox mode is
        // detected, the second branch shows the generic firewall and antivirus advice. Both
        // branches exit with status 1.
        if(Util.isInSandBoxMode && Util.isAvastInstalled)
        {
            // The system look and feel is set first because no theme has been applied this early,
            // so the error dialog would otherwise use the default look.
            setDefaultLookAndFeel();
            JOptionPane.showMessageDialog(null, "SmartLearn JAMB 2026 has been detected to be running in sandbox (restricted/limited) mode.\nThis would prevents it from performing the necessary tasks it needs."+
                                            "\n\nSmartLearn JAMB 2026 has detected Avast antivirus on your system. Avast has been known to be responsible for this."+
                                            "\nWe advise you temporarily disable it or uninstall it (recommended).\n\nApplication will now Exit...", "Sandbox Mode detected", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        else if(Util.isInSandBoxMode)
        {
            setDefaultLookAndFeel();
            JOptionPane.showMessageDialog(null, "SmartLearn JAMB 2026 has been detected to be running in sandbox (restricted/limited) mode.\nThis would prevents it from performing the necessary tasks it needs."+
                                            "\n\nThis could be caused by your windows firewall application or your antivirus program.\nIf you have installed an antivirus program, we advise you temporarily disable it.\n\nApplication will now Exit...", "Sandbox Mode detected", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    /**
     * If the system look and feel cannot be installed, the failure is only logged and the current
     * look and feel stays active.
     */
    public void setDefaultLookAndFeel()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }

        catch (Exception e)
        {
            Util.logRecoverableError("Suppressed exception", e);
        }
    }

    /**
     * Copies registration flags and the key and IV from the `BucklerFile` singleton into static
     * fields. It calls `makeInstallPathHidden`, then reads the registration flag of the
     * previous-version file.
     */
    public void setRegistrationStatus()
    {
        Buckler.BucklerFile fileContext = Buckler.BucklerFile.getInstance();

        Util.hasRegisteredSoftware = fileContext.hasRegistered();
        Util.hasRegisteredForNetwork = fileContext.hasRegisteredForNetwork();
        Buckler.cipherKey = fileContext.getCipherKey();
        Buckler.iv = fileContext.getIV();

        fileContext.makeInstallPathHidden();

        Buckler.BucklerFilePreviousVersion previousContext = Buckler.BucklerFilePreviousVersion.getInstance();

        Util.hasRegisteredPreviousVersion = previousContext.hasRegistered();
    }

    /**
     * An existing settings file is read, and otherwise a default one is set up. The theme is
     * normalized again because the settings just read may replace the value normalized in
     * `linkToStyle`.
     */
    public void setupUserSettings()
    {
        if(UserSettings.getSettingsFile() != null)
            UserSettings.readSettingsFile();

        else
            UserSettings.setupDefaultSettingsFile();

        UserSettings.theme = THEME_SERVICE.normalizeThemeSetting(UserSettings.theme);
        // The shared pool has four threads and is created on each call to this method.
        Util.executor = Executors.newFixedThreadPool(4);
    }

    public void buildBasicInterface()
    {
        // Although setup already runs on the event thread, this posts a new task, so building the
        // window starts only after the current setup task finishes.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // These decoration flags affect only frames and dialogs created after they are
                // set, so they come before `Base` is constructed.
                JFrame.setDefaultLookAndFeelDecorated(true);
                JRibbonFrame.setDefaultLookAndFeelDecorated(true);
                JDialog.setDefaultLookAndFeelDecorated(true);

                // The second argument is passed along with the stored theme. If applying the theme
                // reports false, the system look and feel is used instead.
                boolean themeApplied = THEME_SERVICE.applyThemeSetting(UserSettings.theme, "com.jalbetor.apps.smartlearn.skin.NetExSkin2026");
                if(!themeApplied)
                    setDefaultLookAndFeel();

                Util.base = new Base();
            }
        });
    }
}
