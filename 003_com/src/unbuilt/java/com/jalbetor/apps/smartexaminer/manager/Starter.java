/*
 * Starts the manager: main shows the splash, runs auto-start handling and takes a single-instance
 * lock; a second launch only sends "reshow" to the lock holder and closes its own splash. The
 * instance methods carry the later startup steps: setting the look and feel, locating the local
 * SQLite file, picking the workspace, checking that the MySQL server answers, and deploying the
 * schema when it is missing. initialize then fills shared static settings in AppContext and the
 * settings panels. It either signs in with remembered credentials and calls launch, or shows a
 * modal login dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.inet.jortho.SpellChecker;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.commons.codec.digest.DigestUtils;
import org.jasypt.util.text.BasicTextEncryptor;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

public class Starter {
   public static void main(String[] args) {
       SplashWindow splashScreen = new SplashWindow("files/images/manager-splash.png");
       AppContext.splashScreen = splashScreen;

       // Detecting app launch
       boolean alreadyRunning = false;
       // Every launch builds the same lock name from the package name, so a second process
       // collides with the first on this name.
       final String appId = Starter.class.getPackage().getName() + ".SEM0001";

       // When the splash image failed to load, startup continues without a splash and only logs to
       // stderr.
       if(splashScreen.loaded) splashScreen.setVisible(true);
       else System.err.println("Splash screen image isn't loaded.");

       // Run auto-start handling.
       AutoStart.main(args);

       try {
           // ShowWindowHandler receives messages sent by later launches. Any failure other than
           // AlreadyLockedException is treated as "not running", so the app still starts, just
           // without the lock.
           JUnique.acquireLock(appId, new ShowWindowHandler());
           alreadyRunning = false;
       } catch (AlreadyLockedException aex) {
           alreadyRunning = true;
       } catch (Throwable e) {
           alreadyRunning = false;
       }

       // Only the first instance builds the UI, and it does so on the event thread; the other
       // branch forwards a "reshow" message to the running instance and drops its own splash.
       if(!alreadyRunning) {
           SwingUtilities.invokeLater(new MainStarter());
       } else {
           AppContext.primaryInstance = true;
           JUnique.sendMessage(appId, "reshow");
           AppContext.splashScreen.dispose();
       }
   }

    public static JFrame mainFrame;
    /**
     * Creates the frame only once; later calls do nothing. The frame is zero-sized, undecorated
     * and centred on the screen, and it carries the app icon. It serves as the parent for the
     * dialogs in this class.
     */
    public static void showMainFrame() {
        if(mainFrame == null) {
            mainFrame = new JFrame("SmartExaminer Manager");
            mainFrame.setSize(0, 0);
            mainFrame.setLocationRelativeTo(null);
            mainFrame.setUndecorated(true);
            mainFrame.setIconImage(new ImageIcon(Starter.class.getResource("files/images/icon128.png")).getImage());

            // Showing the frame is deferred to the event thread, so callers on other threads can
            // use this method.
            SwingUtilities.invokeLater(() -> mainFrame.setVisible(true));
        }
    }

    /**
     * Starts ConnectionRegistry as a task on the shared executor, then queues the look-and-feel
     * setup on the event thread, so the two run concurrently.
     */
    final void launch() {
        AppContext.executor.execute(ConnectionRegistry.getInstance());

        SwingUtilities.invokeLater(new LookAndFeelInitTask(this));
    }

    /**
     * Runs after the database is known to exist. The order matters: the settings rows are seeded
     * and loaded, the digests are read or generated, AppContext.initSettings runs, the server URLs
     * are built from serverIp and serverPort, and then login follows.
     */
    final void initialize() {
        int numberOfSettings = 0;

        // Checks that the save-progress setting row exists; when the count is 0, a 'false' row is
        // inserted so later settings loads find a value.
        SqlQuery query = new SqlQuery("SELECT COUNT(*) AS cnt FROM client_app_settings " +
                "WHERE property = 'save_client_exam_progress_to_server'");

        if(query.isConnected()) {
            try {
                ResultSet resultSet = query.getStatement().executeQuery();
                // COUNT(*) without GROUP BY always returns exactly one row, so next() is not
                // checked.
                resultSet.next();
                numberOfSettings = resultSet.getInt("cnt");
                resultSet.close();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            query.release();
            if(numberOfSettings == 0) {
                SqlQuery insert = new SqlQuery("INSERT INTO client_app_settings VALUES ('save_client_exam_progress_to_server', 'false')");
                try {
                    insert.getStatement().executeUpdate();
                } catch (Exception e) {}
                insert.release();
            }
        } else {
            query.getError().printStackTrace(System.err);
            query.release();
        }

        IpAndPortsPanel.loadSettings();
        NotificationSettingsPanel.loadSettings();
        ProxyConfigPanel.loadSettingsFromDatabase();
        ClientSettingsPanel.loadSettings();
        MailSettingsPanel.loadSettings();
        ExamineeSettings.load();

        String tempDigest = "";
        String serverDigest = "";

        // This query is not schema-qualified and reads from the connection's current database,
        // while the next query names smartexaminer explicitly, so server_digest always comes from
        // that schema.
        query = new SqlQuery("SELECT property, value FROM utilities");
        if(query.isConnected()) {
            try {
                ResultSet results = query.getStatement().executeQuery();
                while(results.next()) {
                    switch(results.getString("property")) {
                        case "default_timezone":
                            AppContext.defaultTimezone = results.getString("value");
                            break;
                        case "examinee_code_prefix":
                            ExamineeSettings.examineeCodePrefix = AppContext.examineeCodePrefix = results.getString("value");
                            break;
                        case "examinee_panel_additional_max_width":
                            // A non-numeric value makes parseInt throw; the catch below then skips
                            // every remaining row of this result.
                            ExamineeManagerPanel.labelWidthLimit = Integer.parseInt(results.getString("value"));
                            break;
                    }
                }
                results.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else AppContext.logError(query.getError());
        query.release();

        query = new SqlQuery("SELECT property, value FROM smartexaminer.utilities");
        if(query.isConnected()) {
            try {
                ResultSet results = query.getStatement().executeQuery();
                while(results.next()) {
                    switch (results.getString("property")) {
                        case "server_digest":
                            serverDigest = results.getString("value").trim();
                            break;
                    }
                }
                results.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else AppContext.logError(query.getError());
        query.release();

        // Refresh Default Timezone
        if(AppContext.defaultTimezone.trim().isEmpty()) {
            // A blank timezone is replaced with the JVM's default zone ID, for example
            // "Europe/London", and written back to the server.
            AppContext.defaultTimezone = Calendar.getInstance().getTimeZone().getID();
            query = new SqlQuery("UPDATE utilities set value = ? WHERE property = ?");
            try {
                PreparedStatement ps = query.getStatement();
                ps.setString(1, AppContext.defaultTimezone);
                ps.setString(2, "default_timezone");
                ps.executeUpdate();
            } catch (Exception ex) {}
            query.release();
        }

        // A blank server digest is replaced with a random 5-character string, which becomes
        // AppPaths.passwordSuffix. The UPDATE changes nothing when no server_digest row exists, so
        // in that case a new value is generated on every start.
        if(serverDigest.isEmpty()) {
            AppPaths.passwordSuffix = serverDigest = AppContext.randomString(5);
            query = new SqlQuery("UPDATE smartexaminer.utilities SET value = ? WHERE property = ?");
            try {
                PreparedStatement ps = query.getStatement();
                ps.setString(1, serverDigest);
                ps.setString(2, "server_digest");
                ps.executeUpdate();
            } catch (Exception ex) {}
            query.release();
        } else {
            AppPaths.passwordSuffix = serverDigest;
        }

        // The local SQLite app_digest supplies AppPaths.passwordPrefix, just as the server digest
        // supplies the suffix. If the read fails, tempDigest stays empty and a new value is
        // generated and stored below.
        SqliteQuery query2 = new SqliteQuery("SELECT value FROM utilities WHERE property = ?");
        if(query2.isConnected()) {
            try {
                query2.getStatement().setString(1, "app_digest");
                ResultSet resultSet = query2.getStatement().executeQuery();
                resultSet.next();
                tempDigest = resultSet.getString("value");
                resultSet.close();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        } else AppContext.logError(query2.getError());
        query2.close();

        if(tempDigest.isEmpty()) {
            AppPaths.passwordPrefix = tempDigest = AppContext.randomString(5);
            query2 = new SqliteQuery("UPDATE utilities set value = ? WHERE property = ?");
            try {
                PreparedStatement ps = query2.getStatement();
                ps.setString(1, tempDigest);
                ps.setString(2, "app_digest");
                ps.executeUpdate();
            } catch (Exception ex) {}
            query2.close();
        } else {
            AppPaths.passwordPrefix = tempDigest;
        }

        // initSettings runs only after both digest parts are set, and before the URLs below read
        // AppContext.serverIp and serverPort.
        AppContext.initSettings();

        AppContext.baseUrl = "http://" + AppContext.serverIp + ":" + AppContext.serverPort + "/SmartExaminer";
        AppContext.webServiceUrl = AppContext.baseUrl + "/mwebservice.php";
        AppContext.avatarUrl = AppContext.baseUrl + "/getAvatar.php";
        AppContext.fileUploadUrl = AppContext.baseUrl + "/examFileUpload.php";
        AppContext.resourceUrl = AppContext.baseUrl + "/res";


        AppContext.loadConfig();
        AppContext.loadPaths();

        // Initialize temporary directory
        try {
            // The directory name begins with "SEMTEMP"; if creation fails, only the stack trace is
            // printed and startup continues.
            AppContext.tempDir = Files.createTempDirectory("SEMTEMP").toFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Initialize the text encryptor
        AppContext.textEncryptor = new BasicTextEncryptor();
        AppContext.textEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");

        // The bundle name must be set before loadLanguageBundle, which here loads the English (UK)
        // locale.
        ManagerDialogs.setLanguageBundle("com.jalbetor.apps.smartexaminer.manager.thirdparty.LanguageResources");
        Locale defaultLocale = new Locale("en", "UK");
        ManagerDialogs.loadLanguageBundle(defaultLocale);

        // Registers the English dictionary from the class's resources for spell checking.
        SpellChecker.registerDictionaries(Starter.this.getClass().getResource("files/dictionary_en.ortho"), "en");
        ProxySettings.getInstance().applyProxySettings();

        LicenseManager licenseManager = LicenseManager.getInstance();
        // The assignment stores the license result and tests it in one step; accountCount is set
        // only for a valid license.
        if(AppContext.licenseValid = licenseManager.isValid()) {
            AppContext.accountCount = licenseManager.getAccountCount();
        }

        HttpResponse response = null;
        String[] loginDetails = null;
        if(ExamineeSettings.rememberLogin)
            loginDetails = new String[] { ExamineeSettings.savedLogin, ExamineeSettings.savedPassword };
        // Short-circuiting means authenticate runs only when a remembered login exists; on success
        // the login dialog is skipped entirely.
        if(loginDetails != null && (response = authenticate(loginDetails[0], loginDetails[1])).isSuccess()) {
           launch();
           return;
        }

        final String savedLogin = loginDetails == null ? null : loginDetails[0];
        final String savedPassword = loginDetails == null ? null : loginDetails[1];
        // The message is empty when no remembered login was tried; otherwise it carries the
        // failure text from authenticate for display in the dialog.
        final String message = response == null ? "" : response.getMessage();

        // The dialog is owned by the active window when there is one, otherwise by mainFrame, and
        // is fixed at 400 by 180 pixels.
        final FormDialog loginDialog = new FormDialog(AppContext.activeWindow == null ? mainFrame : AppContext.activeWindow,
                "SmartExaminer Manager Login (" + ManagerDialogs.projectTitle + ")", true, 400, 180);

        // Two partitions: the grid for the fields and a right-aligned row for the buttons.
        loginDialog.setPartitions(2);
        JPanel firstPanel = loginDialog.getFirstPanel();
        JPanel secondPanel = loginDialog.getSecondPanel();

        // The fields are prefilled with the remembered credentials, if any.
        final JTextField usernameField = new JTextField(savedLogin == null ? "" : savedLogin);
        final JPasswordField passwordField = new JPasswordField(savedPassword == null ? "" : savedPassword);

        AppContext.placeInGrid(AppContext.wrapComponent(new JLabel("Login ID: ")), 0, 0, 1, 1, 0,
                0, firstPanel);
        AppContext.placeInGrid(usernameField, 0, 1, 1, 1, 1,
                0, firstPanel);
        AppContext.placeInGrid(AppContext.wrapComponent(new JLabel("Password: ")), 1, 0, 1, 1,
                0, 0, firstPanel);
        AppContext.placeInGrid(passwordField, 1, 1, 1, 1, 1,
                0, firstPanel);

        JButton exitBtn = new JButton("Exit App");
        final JButton loginBtn = new JButton("Login");

        secondPanel.add(exitBtn);
        secondPanel.add(loginBtn);

        usernameField.addActionListener(new ButtonClickRelay2(this, loginBtn));
        passwordField.addActionListener(new SecondButtonClickRelay(this, loginBtn));

        exitBtn.addActionListener(new ActionDelegateListener(this));

        loginBtn.addActionListener(new LoginActionListener(this, usernameField, loginDialog, passwordField));

        // The window's close button does nothing, so the dialog only ends through the Exit and
        // Login listeners.
        loginDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        loginDialog.setResizable(false);
        
        // invokeLater runs tasks in the order they were queued, so ValidationTask runs before
        // LoginErrorTask.
        SwingUtilities.invokeLater(new ValidationTask(this, loginDialog));

        SwingUtilities.invokeLater(new LoginErrorTask(this, message, loginDialog));
    }

    /**
     * The username is lowercased and the password is compared as its SHA-256 hex digest. COUNT(*)
     * always yields one row, and cnt above 0 means a match. On a match, that row's fields fill the
     * static Permissions, with account_type 9 mapped to ADMIN and any other value to REGULAR. The
     * entered password itself is kept in Permissions.password.
     */
    static HttpResponse authenticate(String username, String password) {
        SqlQuery query = new SqlQuery("SELECT app_users.*, COUNT(*) AS cnt FROM " +
                "app_users WHERE username = ? AND password = ?");

        if(query.isConnected()) {
            try {
                PreparedStatement ps = query.getStatement();
                ps.setString(1, username.toLowerCase());
                ps.setString(2, DigestUtils.sha256Hex(password));
                ResultSet resultSet = ps.executeQuery();
                resultSet.next();
                int accountCount = resultSet.getInt("cnt");
                if(accountCount > 0) {
                    Permissions.firstName = resultSet.getString("firstname");
                    Permissions.lastName = resultSet.getString("lastname");
                    Permissions.username = resultSet.getString("username");
                    Permissions.password = password;
                    Permissions.userId = resultSet.getInt("id");
                    Permissions.role = resultSet.getInt("account_type") == 9 ? UserRole.ADMIN : UserRole.REGULAR;
                    resultSet.close();
                    query.release();
                    return new HttpResponse(true, "Login was successful!");
                } else {
                    resultSet.close();
                    query.release();
                    // This message covers wrong credentials; an exception or a missing connection
                    // instead falls through to the generic "Login Failed!" below.
                    return new HttpResponse(false, "Username or Password is incorrect. Login Failed!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else AppContext.logError(query.getError());
        query.release();
        return new HttpResponse(false, "Login Failed!");
    }

    /**
     * databaseName becomes "smartexaminer", the same value stored in previousWorkspaceCode.
     */
    static void useDefaultWorkspace() {
        ManagerDialogs.workspaceCode = "default";
        ManagerDialogs.projectTitle = "Default Workspace";
        ManagerDialogs.previousWorkspaceCode = "smartexaminer";
        AppContext.databaseName = ManagerDialogs.previousWorkspaceCode;
    }

    /**
     * Errors are ignored; try-with-resources closes the query whether or not the drop succeeds.
     */
    private static void dropDatabase() {
        try (SqlQuery query = new SqlQuery("DROP DATABASE smartexaminer")) {
            query.getStatement().executeUpdate();
        } catch(Exception ignored) {}
    }

    /**
     * Runs on a worker thread started by checkDatabase. It creates the schema through an
     * information_schema connection, then runs the bundled SQL script statement by statement. Any
     * failure drops the schema, shows an error and exits.
     */
    private void deployDatabase() {
        try {
            SqlQuery query = new SqlQuery("CREATE DATABASE IF NOT EXISTS `smartexaminer` " +
                    "DEFAULT CHARACTER SET utf8 COLLATE utf8_general_ci", "information_schema");
            query.getStatement().executeUpdate();
            query.close();

            // new File(URI) accepts only a file: URI, so the script must sit on disk rather than
            // inside an archive; otherwise the catch below drops the database and exits.
            String stockQuery = new String(Files.readAllBytes(new File(Starter.class.getResource("files/smartexaminer-stock.sql")
                    .toURI()).toPath()));

            // Splitting on every semicolon requires that the script has no semicolons inside
            // statements or string literals; blank pieces, such as the one after the last
            // semicolon, are skipped.
            String[] queries = stockQuery.split(";");
            // One SqlQuery object is reused; setQuery replaces the initial "SHOW TABLES" text
            // before each statement, and the connection is checked each time.
            query = new SqlQuery("SHOW TABLES");
            for (String q : queries) {
                if(!q.trim().isEmpty()) {
                    query.setQuery(q);
                    if(query.isConnected()) {
                        query.getStatement().executeUpdate();
                    } else {
                        // Remove database if this failed

                        dropDatabase();

                        query.close();
                        throw new Exception("Failed to execute query: " + q);
                    }
                }
            }
            query.close();
            ManagerDialogs.hideBusyDialog();
            // initialize builds Swing dialogs, so it is queued on the event thread rather than run
            // on this worker thread.
            SwingUtilities.invokeLater(this::initialize);
        } catch (Exception e) {
            // Any failure, including the exception thrown inside the loop, leaves no partial
            // schema behind before the app exits with status 0.
            dropDatabase();
            ManagerDialogs.hideBusyDialog();
            e.printStackTrace();
            JOptionPane.showMessageDialog(Starter.mainFrame, "An error was discovered while deploying the database. Please try again later." +
                    "\nApplication will now exit." , "Deployment Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }

    void applyLookAndFeel() {
        // The skin is chosen before the look and feel is installed; if installation fails, the
        // previous look and feel stays in place.
        JDialog.setDefaultLookAndFeelDecorated(false);
        SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.OfficeSilver2007Skin");
        try {
            UIManager.setLookAndFeel("org.pushingpixels.substance.api.SubstanceLookAndFeel");
        } catch (Exception e) {}
    }

    void locateDatabaseFile() {
        File file = null;
        try {
            // A missing resource gives null and then a NullPointerException, which the catch
            // handles like any other failure: the splash is closed, a message is shown and the app
            // exits.
            file = new File(Starter.class.getResource("files/smexmanager.db3").toURI());
        } catch (Exception e) {
            AppContext.splashScreen.dispose();
            JOptionPane.showMessageDialog(mainFrame, "An inconsistency was discovered:\n" + e.getMessage() +
                    "\n\nApplication will now Exit...");
            System.exit(0);
        }
        AppContext.databasePath = file.toString();
    }

    // Reads the default workspace from the local settings, falling back to the default one on any failure
    void loadDefaultWorkspace() {
        // Workspace lookup has two steps: the default_workspace code from local utilities, then
        // its row in workspace, which supplies the project title and the database name. Any
        // exception or missing connection falls back to useDefaultWorkspace.
        SqliteQuery query = new SqliteQuery("SELECT value FROM utilities WHERE property = 'default_workspace'");
        if(query.isConnected()) {
            String workspaceCode;
            try {
                ResultSet resultSet = query.getStatement().executeQuery();
                resultSet.next();
                workspaceCode = resultSet.getString("value");
                resultSet.close();
            } catch (Exception e) {
                query.close();
                useDefaultWorkspace();
                return;
            }
            query.close();

            SqliteQuery workspaceQuery = new SqliteQuery("SELECT * FROM workspace WHERE code = ?");
            if(workspaceQuery.isConnected()) {
                try {
                    PreparedStatement ps = workspaceQuery.getStatement();
                    ps.setString(1, workspaceCode);
                    ResultSet resultSet = workspaceQuery.getStatement().executeQuery();
                    resultSet.next();
                    ManagerDialogs.workspaceCode = workspaceCode;
                    ManagerDialogs.projectTitle = resultSet.getString("name");
                    // On success, databaseName and previousWorkspaceCode both take the workspace's
                    // db column.
                    AppContext.databaseName = ManagerDialogs.previousWorkspaceCode = resultSet.getString("db");
                    resultSet.close();
                } catch (Exception e) {
                    workspaceQuery.close();
                    useDefaultWorkspace();
                    return;
                }
                workspaceQuery.close();
                return;
            }
            workspaceQuery.close();
            useDefaultWorkspace();
            return;
        }
        query.close();
        useDefaultWorkspace();
    }

    // Asks for the server IP when the stored one does not reach a database server
    void configureServerIp() {
        // serverIp stays empty when the read fails. The statement is used without an isConnected
        // check; the catch absorbs the failure.
        String serverIp = "";
        SqliteQuery query = new SqliteQuery("SELECT value FROM utilities WHERE property = 'webserver_ip'");
        try {
            ResultSet resultSet = query.getStatement().executeQuery();
            resultSet.next();
            serverIp = resultSet.getString("value");
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        query.close();
        AppContext.serverIp = serverIp;

        // Connecting to the mysql schema serves as a reachability probe; if it connects, the
        // method returns without showing any dialog.
        SqlQuery connectionCheck = new SqlQuery("SHOW TABLES", "mysql");
        if(connectionCheck.isConnected()) {
            connectionCheck.release();
            return;
        }
        connectionCheck.release();

        // This dialog appears only when the stored IP did not reach a server. The modal display
        // call blocks this thread until one of the buttons closes the dialog.
        FormDialog serverDialog = new FormDialog(mainFrame, "Configure Northgate Application Server IP", true, 500, 180);
        serverDialog.setPartitions(2);
        JPanel firstPanel = serverDialog.getFirstPanel();
        JPanel secondPanel = serverDialog.getSecondPanel();

        JTextField ipField = new JTextField(AppContext.serverIp);
        JButton connectBtn = new JButton("Connect & Save");
        JButton quitBtn = new JButton("Quit App");

        AppContext.placeInGrid(new JLabel("<html>Unable to find a Northgate Application Server at <b>" + AppContext.serverIp +
                "</b>"), 0, 0, 2, 1, 0, 0, firstPanel);
        AppContext.placeInGrid(new JLabel("Server IP Address: "), 1, 0, 1, 1, 0, 0, firstPanel);
        AppContext.placeInGrid(ipField, 1, 1, 1, 1, 1, 0, firstPanel);
        AppContext.placeInGrid(new JLabel(""), 2, 0, 2, 1, 1, 1, firstPanel);

        ipField.addActionListener(new ServerIpFieldListener(this, connectBtn));
        connectBtn.addActionListener(new ServerIpSaveListener(this, ipField, serverDialog));
        quitBtn.addActionListener(new QuitAppListener(this));

        secondPanel.add(connectBtn);
        secondPanel.add(quitBtn);

        // The close button is disabled, so the user must either save an IP or quit.
        serverDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        serverDialog.setResizable(false);
        serverDialog.display();
    }

    // Deploys the database when the schema or its tables are missing, otherwise goes on with initialization
    void checkDatabase() {
        // count is reused: it first holds the number of schemas named smartexaminer, then the
        // number of tables in that schema.
        int count = 0;
        try (SqlQuery query = new SqlQuery("SELECT COUNT(*) AS cnt\n  FROM INFORMATION_SCHEMA.SCHEMATA\n WHERE SCHEMA_NAME = 'smartexaminer'",
                "information_schema")) {
            // A failed connection is rethrown, so it takes the same error-dialog-and-exit path as
            // a query failure.
            if(!query.isConnected()) {
                throw query.getError();
            }
            ResultSet resultSet = query.getStatement().executeQuery();
            resultSet.next();
            count = resultSet.getInt("cnt");
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(mainFrame,
                    "An error was discovered while starting the application. Please try again later.\nApplication will now exit.",
                    "Initialize Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        // Tables are counted only when the schema exists. An existing but empty schema also gives
        // 0 and leads to deployment, where CREATE DATABASE IF NOT EXISTS keeps the schema.
        if(count > 0) {
            try (SqlQuery query = new SqlQuery("SELECT COUNT(*) AS cnt FROM information_schema.tables WHERE table_schema = 'smartexaminer'")) {
                if(!query.isConnected()) {
                    throw query.getError();
                }
                ResultSet resultSet = query.getStatement().executeQuery();
                resultSet.next();
                count = resultSet.getInt("cnt");
                resultSet.close();
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(mainFrame,
                        "An error was discovered while starting the application. Please try again later.\nApplication will now exit.",
                        "Integrity Check Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }

        // With no schema or no tables, deployment runs on a new thread behind a busy dialog and
        // later queues initialize itself. Otherwise initialize runs directly on the current
        // thread.
        if(count == 0) {
            ManagerDialogs.showBusyDialog("Database Setup",
                    "<html><center>Deploying Application database...please wait.<br/>This should take less than a few minutes.</center>",
                    mainFrame);
            new Thread(this::deployDatabase).start();
            return;
        }
        initialize();
    }
}
