/*
 * Starts the manager desktop application. It shows a splash, records how the running JVM was
 * launched, and takes a JUnique lock so that only one instance proceeds; a later instance instead
 * sends a message to the first and disposes its own splash. Once the lock is held, StarterInitTask
 * continues on the Swing thread, and the instance methods here act as startup steps: resources,
 * look and feel, workspace, server address and database. checkDatabase either deploys the stock
 * schema on a background thread, which then queues migrateDatabase, or calls migrateDatabase
 * directly. migrateDatabase applies schema changes, loads settings and license parts into static
 * fields, then either logs in automatically or shows a login dialog whose success path ends in
 * startBackground.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.inet.jortho.SpellChecker;
import com.jalbetor.apps.smartexaminer.manager.language.LanguageManager;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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

import org.apache.commons.codec.digest.DigestUtils;
import org.jasypt.util.text.BasicTextEncryptor;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

public class Starter {
	public static JFrame mainFrame;
	public static String classPath;
	/**
	 * Holds the path of the running JRE's java binary followed by this JVM's input arguments; main
	 * fills it once, so calling main again would append a second copy.
	 */
	public static List launchCommand = new ArrayList();
	/**
	 * Receives the same filtered JVM arguments as launchCommand, without the binary path in front.
	 */
	private static List jvmArguments = new ArrayList();
	/**
	 * The package name plus a fixed suffix. acquireLock and sendMessage both use this one id,
	 * which is how a second instance reaches the handler registered by the first.
	 */
	public static final String lockId = Starter.class.getPackage().getName()+".SEM0003";
	
	public static void main(final String[] args) {
		AppUtil.splash = new SplashWindow("files/images/manager-splash.png");
		// A splash whose image failed to load is never shown, but startup continues without it.
		if(!AppUtil.splash.ready) {
			System.err.println("Splash screen image isn't loaded.");
		} else {
			AppUtil.splash.setVisible(true);
		}

        AutoStart.main(args);

		// On a non-Windows system with java.home at /opt/jre, this adds /opt/jre/bin/java; on
		// Windows the name ends in java.exe instead.
		launchCommand.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + (AppUtil.isWindows() ? "java.exe" : "java"));
        List<String> inputArguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
        for (String s : inputArguments){
            // Matching ignores case, so -Xmx512m is kept while EXIT or abort are dropped from both
            // lists.
            if (s.equalsIgnoreCase("abort") || s.equalsIgnoreCase("exit")) {
                continue;
            }
            launchCommand.add(s);
            jvmArguments.add(s);
        }
        
        classPath =  ManagementFactory.getRuntimeMXBean().getClassPath();
        boolean isLocked = false;
        try {
            // Registers ReshowMessageHandler to receive messages that later instances send under
            // the same lock id.
            JUnique.acquireLock(Starter.lockId, new ReshowMessageHandler());
            isLocked = true;
        }
        catch (AlreadyLockedException ale) {
            isLocked = false;
        }
        catch (Throwable ale2) {
            isLocked = true;
        }
        
        if (isLocked) {
            SwingUtilities.invokeLater(new StarterInitTask());
        } else {
            // Another instance already holds the lock: ask it to come to the front
            AppUtil.duplicateInstance = true;
        	JUnique.sendMessage(Starter.lockId, "reshow");
            // The duplicate instance disposes its splash and main returns without scheduling any
            // initialization.
            AppUtil.splash.dispose();
        }        
	}
	
	public static void showMainFrame() {
        // The frame is created only on the first call; later calls do nothing. It is zero-sized,
        // undecorated and centred, so it serves as an invisible owner that carries the window icon
        // until scheduleLaunch disposes it.
        if (Starter.mainFrame == null) {
            (Starter.mainFrame = new JFrame("SmartExaminer Manager")).setSize(0, 0);
            Starter.mainFrame.setLocationRelativeTo(null);
            Starter.mainFrame.setUndecorated(true);
            Starter.mainFrame.setIconImage(new ImageIcon(Starter.class.getResource("files/images/icon128.png")).getImage());
            SwingUtilities.invokeLater(() -> Starter.mainFrame.setVisible(true));
        }        
	}
    
    public static void loadStylesheet() {
        File stylesheet = null;
        try {
            // new File(URI) needs a file: URI, so the resource must exist as a plain file. A
            // missing resource makes getResource return null, and the resulting exception ends the
            // application here.
            stylesheet = new File(Starter.class.getResource("files/smartgraduate.sgs").toURI());
        } catch (Exception ex) {
            AppUtil.splash.dispose();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        try {
            // The temporary file name starts with sg-style and ends in .css; deleteOnExit removes
            // it when the JVM exits.
            File tempDir = File.createTempFile("sg-style", ".css");
            tempDir.deleteOnExit();
            
            // Reads the raw stylesheet, runs it through AppUtil.processStylesheet and writes the
            // result. TRUNCATE_EXISTING overwrites the empty file that createTempFile made.
            // getBytes uses the platform default charset.
            Files.write(tempDir.toPath(), AppUtil.processStylesheet(new String(Files.readAllBytes(new File(Starter.class.getResource("files/smartgraduate.sgs").toURI()).toPath()))).getBytes(), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
            
            AppUtil.stylesheetFile = tempDir;
        } catch (Exception ex) {
            AppUtil.splash.dispose();
            ex.printStackTrace();
            // stylesheetFile is pointed at the unprocessed resource, but the application still
            // exits two lines later.
            AppUtil.stylesheetFile = stylesheet;
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }
    }
    
    public static void loadImageDirectory() {
        File stylesheet = null;
        try {
            // The local variable named stylesheet actually holds the image directory. A missing
            // resource ends the application, just as in loadStylesheet.
            stylesheet = new File(Starter.class.getResource("files/images/sgr-images/").toURI());
        } catch (Exception ex) {
            AppUtil.splash.dispose();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        AppUtil.imageDirectory = stylesheet;
    }
    
    /**
     * Returns success with a message, or one of two failure messages. "Username or Password is
     * incorrect" means the query ran but nothing matched; the generic "Login Failed!" covers a
     * missing connection or any exception.
     */
    static ImportResult authenticate(final String username, final String password) {
        DatabaseQuery databaseQuery;
        // COUNT(*) without GROUP BY always returns exactly one row, so set.next() always finds a
        // row, and cnt of 0 means there was no match.
        if ((databaseQuery = new DatabaseQuery("SELECT app_users.*, COUNT(*) AS cnt FROM app_users WHERE username = ? AND password = ?")).isConnected()) {
            try {
                PreparedStatement pstmt = databaseQuery.getStatement();
                // The username is lowercased and the password is compared as its SHA-256 hex
                // digest, so stored rows must hold lowercase usernames and hashed passwords.
                pstmt.setString(1, username.toLowerCase());
                pstmt.setString(2, DigestUtils.sha256Hex(password));
                final ResultSet set = pstmt.executeQuery();
                set.next();
                if (set.getInt("cnt") > 0) {
                    CurrentUser.firstName = set.getString("firstname");
                    CurrentUser.lastName = set.getString("lastname");
                    CurrentUser.username = set.getString("username");
                    // CurrentUser keeps the password as typed, not its hash.
                    CurrentUser.password = password;
                    CurrentUser.id = set.getInt("id");
                    // account_type 9 maps to ADMIN; any other value, such as 1, maps to REGULAR.
                    CurrentUser.accountType = ((set.getInt("account_type") == 9) ? AccountType.ADMIN : AccountType.REGULAR);
                    set.close();
                    databaseQuery.release();
                    return new ImportResult(true, "Login was successful!");
                }
                set.close();
                databaseQuery.release();
                return new ImportResult(false, "Username or Password is incorrect. Login Failed!");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            AppUtil.showError(databaseQuery.getError());
        }
        // This shared exit releases the query after an exception or a failed connection, since the
        // earlier releases only run on the two normal returns.
        databaseQuery.release();
        return new ImportResult(false, "Login Failed!");
    }
    
    static void setDefaultWorkspace() {
        // This is the fallback that loadWorkspace uses whenever it cannot read a workspace. It
        // points both workspaceDatabase and AppUtil.databaseName at the same schema, the same
        // pairing loadWorkspace sets.
        WorkspaceManager.workspaceCode = "default";
        WorkspaceManager.workspaceName = "Default Workspace";
        WorkspaceManager.workspaceDatabase = "smartexaminer";
        AppUtil.databaseName = "smartexaminer";
    }
	
    /**
     * Drops the whole smartexaminer schema and ignores every failure, including a missing
     * connection.
     */
    private static void dropDatabase() {
        try {
            final DatabaseQuery databaseQuery = new DatabaseQuery("DROP DATABASE smartexaminer");
            Throwable t = null;
            try {
                final PreparedStatement pstmt = databaseQuery.getStatement();
                pstmt.executeUpdate();
            }
            catch (Throwable t2) {
                t = t2;
                throw t2;
            }
            finally {
                // If the update failed, a failure from close is attached to that error as a
                // suppressed exception instead of replacing it.
                if (t != null) {
                    try {
                        databaseQuery.close();
                    }
                    catch (Throwable exception) {
                        t.addSuppressed(exception);
                    }
                }
                else {
                    databaseQuery.close();
                }
            }
        }
	    catch (Exception ex) {}
    }
    
    /**
     * Each schema step runs in its own try block, so one failing step does not stop the later
     * ones. Settings, license parts and the login then follow in a fixed order.
     */
    final void migrateDatabase() {
        // The row count is checked first so that the default row is inserted only when the
        // property is absent.
        DatabaseQuery databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM client_app_settings WHERE property = 'save_client_exam_progress_to_server'");
        int counter = 0;
        if(databaseQuery.isConnected()) {
            try {
                final PreparedStatement pstmt = databaseQuery.getStatement();
                final ResultSet resultSet = pstmt.executeQuery();
                resultSet.next();
                counter = resultSet.getInt("cnt");
                resultSet.close();
            }
            catch (Exception ex) { ex.printStackTrace(); }
            databaseQuery.release();
    
            // If the count query itself failed, counter is still 0 and the insert is attempted
            // anyway; any error from it is ignored.
            if(counter == 0) {
                DatabaseQuery dbq = new DatabaseQuery("INSERT INTO client_app_settings VALUES ('save_client_exam_progress_to_server', 'true')");
        
                try {
                    PreparedStatement pstmt = dbq.getStatement();
                    pstmt.executeUpdate();
                }
                catch (Exception ex) {  }
                dbq.release();
            }
    
    
            databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM utilities WHERE property = 'integration_server_ip'");
            counter = 0;
            if(databaseQuery.isConnected()) {
                try {
                    final PreparedStatement pstmt = databaseQuery.getStatement();
                    final ResultSet resultSet = pstmt.executeQuery();
                    resultSet.next();
                    counter = resultSet.getInt("cnt");
                    resultSet.close();
                }
                catch (Exception ex) { ex.printStackTrace(); }
                databaseQuery.release();
        
                if(counter == 0) {
                    // INSERT IGNORE turns duplicate-key errors into warnings, so existing rows for
                    // either property are left unchanged.
                    DatabaseQuery dbq = new DatabaseQuery("INSERT IGNORE INTO utilities VALUES ('integration_server_ip', ''), ('integration_ip_same_as_webserver_ip', 'false')");
            
                    try {
                        PreparedStatement pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    }
                    catch (Exception ex) {  }
                    dbq.release();
                }
                
         
                try {
                    // IF NOT EXISTS makes this a no-op when the table already exists on a later
                    // start.
                    DatabaseQuery dbq = new DatabaseQuery("CREATE TABLE IF NOT EXISTS `smartskool_integration` ( `id` BIGINT NOT NULL AUTO_INCREMENT ,  `fkexam` BIGINT NOT NULL ,   `paper_title` VARCHAR(150) CHARACTER SET utf8 COLLATE utf8_general_ci NULL ,  `fkclass` INT NOT NULL ,  `fkclass_subject` INT NOT NULL ,  `fkassessment` BIGINT NOT NULL ,  `fksession` INT NOT NULL ,  `term` INT NOT NULL ,    PRIMARY KEY  (`id`)) ENGINE = InnoDB");
                    PreparedStatement pstmt;
                    try {
                        pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) {  }
                
    
                try {
                    // When a row for max_app_version already exists under a unique key, its value
                    // is kept for the version check below.
                    DatabaseQuery dbq = new DatabaseQuery("INSERT IGNORE INTO utilities VALUES ('max_app_version', '4.0.0')");
                    PreparedStatement pstmt;
                    try {
                        pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) {  }
    
    
                try {
                    // Adding an index that already exists raises an error, so on later starts this
                    // step fails and the failure is swallowed.
                    DatabaseQuery dbq = new DatabaseQuery("ALTER TABLE `exam_examinee_map` ADD INDEX `exam_examinee_map_idx_fkexam_fkexaminee` (`fkexam`,`fkexaminee`)");
                    PreparedStatement pstmt;
                    try {
                        pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) {  }
        
        
                try {
            
                    DatabaseQuery dbq = new DatabaseQuery("ALTER TABLE `paper_examinee_map` ADD INDEX `paper_examinee_map_idx_fkexam_map` (`fkexam_examinee_map`)");
                    PreparedStatement pstmt;
                    try {
                        pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) {  }
        
        
        
                try {
                    // Once the ip_address column exists, repeating this ADD fails and the failure
                    // is ignored.
                    DatabaseQuery dbq = new DatabaseQuery("ALTER TABLE `connection_log` ADD `ip_address` VARCHAR(100) NOT NULL AFTER `pc_name`");
                    PreparedStatement pstmt;
                    try {
                        pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) {  }
        
        
                try {
                    DatabaseQuery dbq = new DatabaseQuery("ALTER TABLE `examinees` CHANGE `gender` `gender` TINYINT NOT NULL");
                    PreparedStatement pstmt;
                    try {
                        pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) {  }
        
        
                try {
                    DatabaseQuery dbq = new DatabaseQuery("ALTER TABLE `examinees` ENGINE = INNODB");
                    PreparedStatement pstmt;
                    try {
                        pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) {  }
        
        
                try {
                    DatabaseQuery dbq = new DatabaseQuery("ALTER TABLE `reports` ENGINE = INNODB");
                    PreparedStatement pstmt;
                    try {
                        pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) {  }
        
        
                try {
                    // replaceSql reuses the same DatabaseQuery for the UPDATE. It runs only when
                    // AppUtil.needsVersionUpdate approves the stored value, and the finally block
                    // closes the query once, covering both statements.
                    String appver = "";
                    DatabaseQuery dbq = new DatabaseQuery("SELECT `value` FROM utilities WHERE property = 'max_app_version'");
                    PreparedStatement pstmt;
                    try {
                        pstmt = dbq.getStatement();
                        ResultSet rs;
                        rs = pstmt.executeQuery();
                        rs.next();
                        appver = rs.getString(1);
                        rs.close();
            
                        if (AppUtil.needsVersionUpdate(appver)) {
                            dbq.replaceSql("UPDATE utilities SET value = '4.0.0' WHERE property = 'max_app_version'");
                            pstmt = dbq.getStatement();
                            pstmt.executeUpdate();
                        }
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) { }
                
                
                try {
                    // If the row is missing, rs.next() returns false and getString throws; a value
                    // such as "abc" makes parseInt throw. Either way, the catch below stores the
                    // current AppUtil.leftPanelWidth as the setting.
                    DatabaseStatement ds = new DatabaseStatement("SELECT value FROM utilities WHERE property = 'left_panel_width'");
                    try {
                        if(ds.isConnected()) {
                            PreparedStatement pstmt = ds.getStatement();
                            ResultSet rs;
                            rs = pstmt.executeQuery();
                            rs.next();
                            AppUtil.leftPanelWidth = Integer.parseInt(rs.getString("value"));
                            rs.close();
                        }
                    } finally {
                        ds.close();
                    }
                }
                catch(Exception ex) {
                    AppUtil.saveUtility("left_panel_width", AppUtil.leftPanelWidth + "");
                }
            } else { databaseQuery.getError().printStackTrace(); databaseQuery.release(); }
		} else { databaseQuery.getError().printStackTrace(); databaseQuery.release(); }
    
    
        
		
		// These loaders run whether or not the migration queries could connect, so settings are
		// always read before the URLs and login below.
		IpAndPortsPanel.loadSettings();
        NotificationSettingsPanel.loadSettings();
        ProxyConfigPanel.loadSettings();
        ClientSettingsPanel.loadSettings();
        LookupTables.load();
        MiscSettingsPanel.loadSettings();
        
        String appDigest = "";
        String serverDigest = "";
        
        //read utilities table in SmartExaminer
        databaseQuery = new DatabaseQuery("SELECT property, value FROM utilities");
        // Only three properties are copied into static fields; any other property name falls
        // through the switch unchanged.
        if(databaseQuery.isConnected()) {
            try {
                PreparedStatement pstmt = databaseQuery.getStatement();
                final ResultSet resultSet = pstmt.executeQuery();
                while(resultSet.next()) {
                    switch(resultSet.getString("property")) {
                        case "default_timezone": AppUtil.defaultTimezone = resultSet.getString("value"); break;
                        case "examinee_panel_additional_max_width": ExamineePanel2.minLabelWidth = Integer.parseInt(resultSet.getString("value")); break;
                        // One stored prefix is assigned to both MiscSettingsPanel and AppUtil at
                        // once.
                        case "examinee_code_prefix": MiscSettingsPanel.examineeCodePrefix = AppUtil.examineeCodePrefix = resultSet.getString("value"); break;
                    }
                }
                resultSet.close();
                
			} catch (Exception ex) { ex.printStackTrace(); }
        } else { AppUtil.showError(databaseQuery.getError()); }
        databaseQuery.release();
        
        //read utilities table in smartexaminer DB
        DatabaseQuery smartExaminerDbQ = new DatabaseQuery("SELECT property, value FROM smartexaminer.utilities");
        if(smartExaminerDbQ.isConnected()) {
            try {
                PreparedStatement pstmt = smartExaminerDbQ.getStatement();
                final ResultSet resultSet = pstmt.executeQuery();
                while(resultSet.next()) {
                    switch(resultSet.getString("property")) {
						case "server_digest": serverDigest = resultSet.getString("value").trim(); break;
                    }
                }
                resultSet.close();
            } catch (Exception ex) { ex.printStackTrace(); }
        } else { AppUtil.showError(smartExaminerDbQ.getError()); }
        smartExaminerDbQ.release();
        
        
        // An empty timezone is replaced by the JVM's default zone id, such as America/New_York,
        // and written back so later starts read it from the table.
        if(AppUtil.defaultTimezone.trim().isEmpty()) {
            AppUtil.defaultTimezone = Calendar.getInstance().getTimeZone().getID();
            DatabaseQuery dbq = new DatabaseQuery("UPDATE utilities set value = ? WHERE property = ?");
            try {
                PreparedStatement pstmt = dbq.getStatement();
                pstmt.setString(1, AppUtil.defaultTimezone);
                pstmt.setString(2, "default_timezone");
                pstmt.executeUpdate();
            } catch (Exception ex) {  }
            dbq.release();
        }
        
        
        if(serverDigest.isEmpty()) {
            // A new 5-character value from AppUtil.randomString becomes both the local digest and
            // LicenseManager.passwordPart2, and is stored so later starts reuse the same value.
            serverDigest = LicenseManager.passwordPart2 = AppUtil.randomString(5);
            DatabaseQuery dbq = new DatabaseQuery("UPDATE smartexaminer.utilities SET value = ? WHERE property = ?");
            try {
                PreparedStatement pstmt = dbq.getStatement();
                pstmt.setString(1, serverDigest);
                pstmt.setString(2, "server_digest");
                pstmt.executeUpdate();
            } catch (Exception ex) {  }
            dbq.release();
        } else {
		    LicenseManager.passwordPart2 = serverDigest;
        }
		
		
		
		
		
        DatabaseStatement databaseStatement = new DatabaseStatement("SELECT value FROM utilities WHERE property = ?");
        if(databaseStatement.isConnected()) {
            try {
                // Both calls to getStatement return the statement that was parameterised here, so
                // the bound property applies to the query.
                databaseStatement.getStatement().setString(1, "app_digest");
                final ResultSet resultSet = databaseStatement.getStatement().executeQuery();
                resultSet.next();
                appDigest = resultSet.getString("value");
                resultSet.close();
            }
            catch (Exception ex) { ex.printStackTrace(); }
        }
        else {
            AppUtil.showError(databaseStatement.getError());
        }
        databaseStatement.closeResources();
        
        if(appDigest.isEmpty()) {
            // Mirrors the server digest: it is generated once, stored under app_digest and reused
            // afterwards as passwordPart1.
            appDigest = LicenseManager.passwordPart1 = AppUtil.randomString(5);
            DatabaseStatement ds = new DatabaseStatement("UPDATE utilities set value = ? WHERE property = ?");
            try {
                PreparedStatement pstmt = ds.getStatement();
                pstmt.setString(1, appDigest);
                pstmt.setString(2, "app_digest");
                pstmt.executeUpdate();
            } catch (Exception ex) {  }
            ds.closeResources();
        } else {
            LicenseManager.passwordPart1 = appDigest;
        }
		
		// The server address and ports were loaded with the settings (IpAndPortsPanel.loadSettings).
		AppUtil.baseUrl = "http://" + AppUtil.serverIp + ":" + AppUtil.webServerPort + "/SmartExaminer";
		// With serverIp host1 and webServerPort 8080, the web service endpoint is plain HTTP to
		// host1:8080 under /SmartExaminer, followed by /mwebservice.php; the other endpoints
		// append their own paths to the same base.
		AppUtil.webServiceUrl = AppUtil.baseUrl + "/mwebservice.php";
		AppUtil.avatarUrl = AppUtil.baseUrl + "/getAvatar.php";
		AppUtil.examUploadUrl = AppUtil.baseUrl + "/examFileUpload.php";
		AppUtil.resourceUrl = AppUtil.baseUrl + "/res";
		AppUtil.serverUrl = AppUtil.baseUrl;
		
		
		// If creating the directory fails, only the stack trace is printed and
		// AppUtil.tempDirectory keeps its previous value.
		try { AppUtil.tempDirectory = Files.createTempDirectory("SEMTEMP").toFile(); } catch(IOException ex) { ex.printStackTrace(); }
		
		AppUtil.textEncryptor = new BasicTextEncryptor();
        // A Jasypt BasicTextEncryptor must have its password set before its first encrypt or
        // decrypt call.
        AppUtil.textEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
        
        LanguageManager.loadBundle("com.jalbetor.apps.smartexaminer.manager.thirdparty.LanguageResources");
        // The bundle is loaded before the locale is set.
        LanguageManager.setLocale(new Locale("en", "UK"));
        
        SpellChecker.registerDictionaries(this.getClass().getResource("files/dictionary_en.ortho"), "en");
        
        ProxyConfig.getInstance().apply();
        
        // LicenseManager.getInstance runs only after passwordPart1 and passwordPart2 both hold
        // their values.
        LicenseManager.getInstance();
		
		// Credentials exist only when auto-login is enabled; otherwise authentication is skipped
		// and the dialog starts empty.
		String[] credentials = (MiscSettingsPanel.autoLogin ? new String[] { MiscSettingsPanel.loginId, MiscSettingsPanel.loginPassword } : null);
		ImportResult authResult = null;
		
		if(credentials != null) {
			authResult = authenticate(credentials[0], credentials[1]);
			// A successful auto-login returns before any dialog is built.
			if(authResult.isSuccess()) {
				startBackground();
				return;
			}
		}
		
		// After a failed auto-login, the dialog is prefilled with the saved credentials and the
		// failure message is shown; with no attempt, the message is empty.
		final String defaultUsername = (credentials == null ? null : credentials[0]), defaultPassword = (credentials == null ? null : credentials[1]), message = (authResult == null ? "" : authResult.getMessage());
		
		
		// The dialog is owned by AppUtil.mainFrame when it exists, and otherwise by the hidden
		// placeholder frame.
		final PartitionDialog baseFrame = new PartitionDialog((AppUtil.mainFrame == null ? mainFrame : AppUtil.mainFrame), "SmartExaminer Manager Login (" + WorkspaceManager.workspaceName + ")", true, 400, 180);
		baseFrame.setMinimumSize(new Dimension(400, 180));
		baseFrame.setPartitions(2);
		JPanel contentPane = baseFrame.getFirstPanel(), footerPanel = baseFrame.getSecondPanel();
		final JTextField username = new JTextField(defaultUsername == null ? "" : defaultUsername); final JPasswordField password = new JPasswordField(defaultPassword == null ? "" : defaultPassword);
		
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Login ID: ")), 0, 0, 1, 1, 0, 0, contentPane);	AppUtil.addToGrid(username, 0, 1, 1, 1, 1, 0, contentPane);
		AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Password: ")), 1, 0, 1, 1, 0, 0, contentPane);	AppUtil.addToGrid(password, 1, 1, 1, 1, 1, 0, contentPane);
		
		
		final JButton exitApp = new JButton("Exit App"), login = new JButton("Login");
		
		
		footerPanel.add(exitApp);
		footerPanel.add(login);
		
		// Pressing Enter in either field is forwarded to the Login button.
		username.addActionListener(new ButtonClickForwarder(this, login));
		password.addActionListener(new ButtonClickForwarder(this, login));
		
		exitApp.addActionListener(new ExitActionListener(this));
		
		login.addActionListener(new LoginActionListener(this, username, baseFrame, password));
		
		baseFrame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The close button does nothing by default, so closing the window goes through an
		// ExitActionListener, the same type used by Exit App.
		baseFrame.addWindowListener(new LoginWindowAdapter(new ExitActionListener(this)));
		baseFrame.setResizable(true);
		
		// invokeLater runs tasks in submission order, so the dialog task is queued before the
		// error notification; both run after this method returns.
		SwingUtilities.invokeLater(new DialogShowTask(this, baseFrame));
		
		SwingUtilities.invokeLater(new LoginErrorNotifier(this, message, baseFrame));
	}
    
    final void startBackground() {
		// ConnectionManager runs on AppUtil.executor, off the Swing thread, while the main window
		// is queued separately.
		AppUtil.executor.execute(ConnectionManager.getInstance());
		scheduleLaunch();        
    }
	
    private void scheduleLaunch() {
        SwingUtilities.invokeLater(new Runnable() {        
            @Override
            public void run() {
                final MainFrame managerFrame = AppUtil.mainFrame = new MainFrame();
                AppUtil.splash.dispose();
                managerFrame.setVisible(true);
                // Requires showMainFrame to have run earlier, since the placeholder frame is
                // disposed only after MainFrame is visible.
                Starter.mainFrame.dispose();
            }
        });
    }
    
    private void deployDatabase() {
    	try {
    		// Connects through information_schema at AppUtil.serverIp, because the smartexaminer
    		// schema may not exist yet.
    		DatabaseQuery databaseQuery = new DatabaseQuery("CREATE DATABASE IF NOT EXISTS `smartexaminer` DEFAULT CHARACTER SET utf8 COLLATE utf8_general_ci", "information_schema", AppUtil.serverIp);
    		
    		databaseQuery.getStatement().executeUpdate(); databaseQuery.close();
    		
    		// Splits the stock script on semicolons. For "CREATE TABLE a(x INT);\n", the pieces
    		// are the statement and a trailing newline, and the newline is skipped by the
    		// emptiness check.
    		String[] queries = (new String(Files.readAllBytes((new File(Starter.class.getResource("files/smartexaminer-stock.sql").toURI())).toPath()))).split(";");
        	// SHOW TABLES is only the initial SQL; each loop pass replaces it with the next script
        	// statement.
        	databaseQuery = new DatabaseQuery("SHOW TABLES");
        	
        	for(final String query : queries) {
        		if(query.trim().isEmpty()) { continue; }
        		
        		databaseQuery.replaceSql(query);
    			// An unprepared statement drops the half-built schema and throws, which leads to
    			// the catch below.
    			if(databaseQuery.isPrepared()) { databaseQuery.getStatement().executeUpdate(); } else { dropDatabase(); databaseQuery.close(); throw new Exception("Failed to execute query: " + query); }
        	} databaseQuery.close();
        	
        	ExamAndExamineeActions.hideProgress();
        	// migrateDatabase builds Swing dialogs, so it is queued on the Swing thread rather
        	// than run on this deployment thread.
        	SwingUtilities.invokeLater(this::migrateDatabase);
    	}
    	catch(Exception ex) {
    		// Dropping the schema means checkDatabase finds no schema on the next start and
    		// deploys again from scratch.
    		dropDatabase();
        	ExamAndExamineeActions.hideProgress();
    		ex.printStackTrace();
    		JOptionPane.showMessageDialog(mainFrame, "An error was discovered while deploying the database. Please try again later.\nApplication will now exit.", "Deployment Error", JOptionPane.ERROR_MESSAGE);
    		System.exit(0);
    	}
    }
    
    void setupLookAndFeel() {
        JDialog.setDefaultLookAndFeelDecorated(false);
        // The Substance skin is selected by class name before the look and feel is installed; if
        // installation fails, the exception is ignored and the default look and feel stays.
        SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.OfficeSilver2007Skin");
        try {
            UIManager.setLookAndFeel("org.pushingpixels.substance.api.SubstanceLookAndFeel");
        } catch (Exception ex) {}
        // The auxiliary look and feel is added whether or not the Substance install succeeded.
        UIManager.addAuxiliaryLookAndFeel(new TextContextMenuLookAndFeel(this));
    }
    
    void loadLocalDatabasePath() {
        File databaseFile = null;
        try {
            // A missing resource makes getResource return null, and the resulting exception shows
            // a message and exits.
            databaseFile = new File(Starter.class.getResource("files/smexmanager.db3").toURI());
        } catch (Exception ex) {
            AppUtil.splash.dispose();
            JOptionPane.showMessageDialog(mainFrame, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        AppUtil.localDatabasePath = databaseFile.toString();
    }
    
    void loadWorkspace() {
        // A failure at any point falls back to setDefaultWorkspace, and each path closes its
        // statement once before returning.
        DatabaseStatement ds = new DatabaseStatement("SELECT value FROM utilities WHERE property = 'default_workspace'");
        if(ds.isConnected()) {
            String workspaceCode;
            try {
                ResultSet rs = ds.getStatement().executeQuery();
                rs.next();
                workspaceCode = rs.getString("value");
                rs.close();
            } catch (Exception ex) {
                ds.closeResources();
                setDefaultWorkspace();
                return;
            }
            ds.closeResources();
            
            DatabaseStatement workspaceStatement = new DatabaseStatement("SELECT * FROM workspace WHERE code = ?");
            if(workspaceStatement.isConnected()) {
                try {
                    PreparedStatement pstmt = workspaceStatement.getStatement();
                    pstmt.setString(1, workspaceCode);
                    // If the code has no workspace row, rs.next() is false, getString throws, and
                    // the catch applies the default workspace.
                    ResultSet rs = workspaceStatement.getStatement().executeQuery();
                    rs.next();
                    WorkspaceManager.workspaceCode = workspaceCode;
                    WorkspaceManager.workspaceName = rs.getString("name");
                    AppUtil.databaseName = WorkspaceManager.workspaceDatabase = rs.getString("db");
                    rs.close();
                } catch (Exception ex) {
                    workspaceStatement.closeResources();
                    setDefaultWorkspace();
                    return;
                }
                workspaceStatement.closeResources();
                return;
            }
            workspaceStatement.closeResources();
            setDefaultWorkspace();
            return;
        }
        ds.closeResources();
        setDefaultWorkspace();
    }
    
    void checkServerConnection() {
        String serverIp = "";
        // If this lookup fails, serverIp stays empty and the connection test below runs against an
        // empty host.
        DatabaseStatement ds = new DatabaseStatement("SELECT value FROM utilities WHERE property = 'webserver_ip'");
        try {
            ResultSet rs = ds.getStatement().executeQuery();
            rs.next();
            serverIp = rs.getString("value");
            rs.close();
        } catch (Exception ex) { ex.printStackTrace(); }
        ds.closeResources();
        AppUtil.serverIp = serverIp;
        
        // A connection to the mysql schema at that host is the reachability test; the SHOW TABLES
        // result itself is never read.
        DatabaseQuery databaseQuery = new DatabaseQuery("SHOW TABLES", "mysql", AppUtil.serverIp);
        if(databaseQuery.isConnected()) {
            databaseQuery.release();
            return;
        }
        databaseQuery.release();
        
        // Server unreachable: let the user enter another address
        final PartitionDialog baseFrame = new PartitionDialog(mainFrame, "Configure Lumio Application Server IP", true, 500, 180);
        baseFrame.setMinimumSize(new Dimension(500, 180));
        baseFrame.setPartitions(2);
        JPanel contentPane = baseFrame.getFirstPanel(), footerPanel = baseFrame.getSecondPanel();
        final JTextField serverIpField = new JTextField(AppUtil.serverIp);
        final JButton connectAndSave = new JButton("Connect & Save"), quitApp = new JButton("Quit App");
        
        AppUtil.addToGrid(new JLabel("<html>Unable to find a Lumio Application Server at <b>" + AppUtil.serverIp + "</b>"), 0, 0, 2, 1, 0, 0, contentPane);
        AppUtil.addToGrid(new JLabel("Server IP Address: "), 1, 0, 1, 1, 0, 0, contentPane);
        AppUtil.addToGrid(serverIpField, 1, 1, 1, 1, 1, 0, contentPane);
        AppUtil.addToGrid(new JLabel(""), 2, 0, 2, 1, 1, 1, contentPane);
        
        serverIpField.addActionListener(new ButtonClickForwarder(this, connectAndSave));
        // ConnectButtonListener receives the field and the dialog, so it can act on the address
        // entered there.
        connectAndSave.addActionListener(new ConnectButtonListener(this, serverIpField, baseFrame));
        quitApp.addActionListener(new StarterActionListener(this));
        
        footerPanel.add(connectAndSave);
        footerPanel.add(quitApp);
        
        baseFrame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Closing the window goes through a StarterActionListener, the same type as the Quit App
        // button.
        baseFrame.addWindowListener(new ExitWindowAdapter(new StarterActionListener(this)));
        baseFrame.setResizable(true);
        baseFrame.showDialog();
    }
    
    /**
     * Uses the AppUtil.serverIp that checkServerConnection stores. counter first holds the number
     * of matching schemas and is then reused for the table count.
     */
    void checkDatabase() {
        int counter = 0;
        try {
            DatabaseQuery databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt\n  FROM INFORMATION_SCHEMA.SCHEMATA\n WHERE SCHEMA_NAME = 'smartexaminer'", "information_schema", AppUtil.serverIp);
            try {
                if(!databaseQuery.isConnected()) {
                    // An unconnected query rethrows its stored error, so the catch below shows the
                    // error and exits.
                    throw databaseQuery.getError();
                }
                ResultSet rs = databaseQuery.getStatement().executeQuery();
                rs.next();
                counter = rs.getInt("cnt");
                rs.close();
            } finally {
                databaseQuery.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(mainFrame, "An error was discovered while starting the application. Please try again later.\nApplication will now exit.", "Initialize Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        
        // Schema present: the count is replaced by the number of tables in it. A schema with 0
        // tables gives counter 0, and the database is deployed.
        if(counter > 0) {
            try {
                DatabaseQuery databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM information_schema.tables WHERE table_schema = 'smartexaminer'");
                try {
                    if(!databaseQuery.isConnected()) {
                        throw databaseQuery.getError();
                    }
                    ResultSet rs = databaseQuery.getStatement().executeQuery();
                    rs.next();
                    counter = rs.getInt("cnt");
                    rs.close();
                } finally {
                    databaseQuery.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(mainFrame, "An error was discovered while starting the application. Please try again later.\nApplication will now exit.", "Integrity Check Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
        
        if(counter == 0) {
            // No schema or no tables yet: deploy the stock database off the UI thread
            ExamAndExamineeActions.showProgressDialog("Database Setup", "<html><center>Deploying Application database...please wait.<br/>This should take less than a few minutes.</center>", mainFrame);
            // Deployment runs on a new thread so the progress dialog stays responsive;
            // deployDatabase later queues migrateDatabase itself.
            new Thread(() -> deployDatabase()).start();
            return;
        }
        // Reached only when the schema exists with at least one table, so migrations run on the
        // calling thread.
        migrateDatabase();
    }
    
}
