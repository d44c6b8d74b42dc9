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
	public static List launchCommand = new ArrayList();
	private static List jvmArguments = new ArrayList();
	public static final String lockId = Starter.class.getPackage().getName()+".SEM0003";
	
	public static void main(final String[] args) {
		AppUtils.splash = new SplashWindow("files/images/manager-splash.png");
		if(!AppUtils.splash.ready) {
			System.err.println("Splash screen image isn't loaded.");
		} else {
			AppUtils.splash.setVisible(true);
		}

        AutoStart.main(args);

		launchCommand.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + (AppUtils.isWindows() ? "java.exe" : "java"));
        List<String> inputArguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
        for (String s : inputArguments){
            if (s.equalsIgnoreCase("abort") || s.equalsIgnoreCase("exit")) {
                continue;
            }
            launchCommand.add(s);
            jvmArguments.add(s);
        }
        
        classPath =  ManagementFactory.getRuntimeMXBean().getClassPath();
        boolean isLocked = false;
        try {
            JUnique.acquireLock(Starter.lockId, new InstanceMessageHandler());
            isLocked = true;
        }
        catch (AlreadyLockedException ale) {
            isLocked = false;
        }
        catch (Throwable ale2) {
            isLocked = true;
        }
        
        if (isLocked) {
            SwingUtilities.invokeLater(new StartupTask());
        } else {
            // Another instance already holds the lock: ask it to come to the front
            AppUtils.duplicateInstance = true;
        	JUnique.sendMessage(Starter.lockId, "reshow");
            AppUtils.splash.dispose();
        }        
	}
	
	public static void showMainFrame() {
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
            stylesheet = new File(Starter.class.getResource("files/smartgraduate.sgs").toURI());
        } catch (Exception ex) {
            AppUtils.splash.dispose();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        try {
            File tempDir = File.createTempFile("sg-style", ".css");
            tempDir.deleteOnExit();
            
            Files.write(tempDir.toPath(), AppUtils.processStylesheet(new String(Files.readAllBytes(new File(Resources.class.getResource("files/smartgraduate.sgs").toURI()).toPath()))).getBytes(), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
            
            AppUtils.stylesheetFile = tempDir;
        } catch (Exception ex) {
            AppUtils.splash.dispose();
            ex.printStackTrace();
            AppUtils.stylesheetFile = stylesheet;
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }
    }
    
    public static void loadImageDirectory() {
        File stylesheet = null;
        try {
            stylesheet = new File(Starter.class.getResource("files/images/sgr-images/").toURI());
        } catch (Exception ex) {
            AppUtils.splash.dispose();
            JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        AppUtils.imageDirectory = stylesheet;
    }
    
    static ImportResult authenticate(final String username, final String password) {
        DatabaseQuery databaseQuery;
        if ((databaseQuery = new DatabaseQuery("SELECT app_users.*, COUNT(*) AS cnt FROM app_users WHERE username = ? AND password = ?")).isReady()) {
            try {
                PreparedStatement pstmt = databaseQuery.getStatement();
                pstmt.setString(1, username.toLowerCase());
                pstmt.setString(2, DigestUtils.sha256Hex(password));
                final ResultSet set = pstmt.executeQuery();
                set.next();
                if (set.getInt("cnt") > 0) {
                    CurrentUser.firstName = set.getString("firstname");
                    CurrentUser.lastName = set.getString("lastname");
                    CurrentUser.username = set.getString("username");
                    CurrentUser.password = password;
                    CurrentUser.id = set.getInt("id");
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
            AppUtils.showError(databaseQuery.getError());
        }
        databaseQuery.release();
        return new ImportResult(false, "Login Failed!");
    }
    
    static void setDefaultWorkspace() {
        WorkspaceManager.workspaceCode = "default";
        WorkspaceManager.workspaceName = "Default Workspace";
        WorkspaceManager.workspaceDatabase = "smartexaminer";
        AppUtils.databaseName = "smartexaminer";
    }
	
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
    
    final void migrateDatabase() {
        DatabaseQuery databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM client_app_settings WHERE property = 'save_client_exam_progress_to_server'");
        int counter = 0;
        if(databaseQuery.isReady()) {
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
            if(databaseQuery.isReady()) {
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
                    DatabaseQuery dbq = new DatabaseQuery("INSERT IGNORE INTO utilities VALUES ('integration_server_ip', ''), ('integration_ip_same_as_webserver_ip', 'false')");
            
                    try {
                        PreparedStatement pstmt = dbq.getStatement();
                        pstmt.executeUpdate();
                    }
                    catch (Exception ex) {  }
                    dbq.release();
                }
                
         
                try {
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
            
                        if (AppUtils.needsVersionUpdate(appver)) {
                            dbq.setQuery("UPDATE utilities SET value = '4.0.0' WHERE property = 'max_app_version'");
                            pstmt = dbq.getStatement();
                            pstmt.executeUpdate();
                        }
                    } finally {
                        dbq.close();
                    }
                } catch (Exception ex) { }
                
                
                try {
                    DatabaseStatement ds = new DatabaseStatement("SELECT value FROM utilities WHERE property = 'left_panel_width'");
                    try {
                        if(ds.isReady()) {
                            PreparedStatement pstmt = ds.getStatement();
                            ResultSet rs;
                            rs = pstmt.executeQuery();
                            rs.next();
                            AppUtils.leftPanelWidth = Integer.parseInt(rs.getString("value"));
                            rs.close();
                        }
                    } finally {
                        ds.close();
                    }
                }
                catch(Exception ex) {
                    AppUtils.saveUtility("left_panel_width", AppUtils.leftPanelWidth + "");
                }
            } else { databaseQuery.getError().printStackTrace(); databaseQuery.release(); }
		} else { databaseQuery.getError().printStackTrace(); databaseQuery.release(); }
    
    
        
		
		GeneralSettingsPanel.loadSettings();
        ExamSettingsPanel.loadSettings();
        ResultSettingsPanel.loadSettings();
        ClientSettingsPanel.loadSettings();
        DisplaySettingsPanel.loadSettings();
        MiscSettingsPanel.loadSettings();
        
        String appDigest = "";
        String serverDigest = "";
        
        //read utilities table in SmartExaminer
        databaseQuery = new DatabaseQuery("SELECT property, value FROM utilities");
        if(databaseQuery.isReady()) {
            try {
                PreparedStatement pstmt = databaseQuery.getStatement();
                final ResultSet resultSet = pstmt.executeQuery();
                while(resultSet.next()) {
                    switch(resultSet.getString("property")) {
                        case "default_timezone": AppUtils.defaultTimezone = resultSet.getString("value"); break;
                        case "examinee_panel_additional_max_width": ExamineePanel.minLabelWidth = Integer.parseInt(resultSet.getString("value")); break;
                        case "examinee_code_prefix": MiscSettingsPanel.examineeCodePrefix = AppUtils.examineeCodePrefix = resultSet.getString("value"); break;
                    }
                }
                resultSet.close();
                
			} catch (Exception ex) { ex.printStackTrace(); }
        } else { AppUtils.showError(databaseQuery.getError()); }
        databaseQuery.release();
        
        //read utilities table in smartexaminer DB
        DatabaseQuery smartExaminerDbQ = new DatabaseQuery("SELECT property, value FROM smartexaminer.utilities");
        if(smartExaminerDbQ.isReady()) {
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
        } else { AppUtils.showError(smartExaminerDbQ.getError()); }
        smartExaminerDbQ.release();
        
        
        if(AppUtils.defaultTimezone.trim().isEmpty()) {
            AppUtils.defaultTimezone = Calendar.getInstance().getTimeZone().getID();
            DatabaseQuery dbq = new DatabaseQuery("UPDATE utilities set value = ? WHERE property = ?");
            try {
                PreparedStatement pstmt = dbq.getStatement();
                pstmt.setString(1, AppUtils.defaultTimezone);
                pstmt.setString(2, "default_timezone");
                pstmt.executeUpdate();
            } catch (Exception ex) {  }
            dbq.release();
        }
        
        
        if(serverDigest.isEmpty()) {
            serverDigest = LicenseManager.passwordPart2 = AppUtils.randomString(5);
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
        if(databaseStatement.isReady()) {
            try {
                databaseStatement.getStatement().setString(1, "app_digest");
                final ResultSet resultSet = databaseStatement.getStatement().executeQuery();
                resultSet.next();
                appDigest = resultSet.getString("value");
                resultSet.close();
            }
            catch (Exception ex) { ex.printStackTrace(); }
        }
        else {
            AppUtils.showError(databaseStatement.getError());
        }
        databaseStatement.release();
        
        if(appDigest.isEmpty()) {
            appDigest = LicenseManager.passwordPart1 = AppUtils.randomString(5);
            DatabaseStatement ds = new DatabaseStatement("UPDATE utilities set value = ? WHERE property = ?");
            try {
                PreparedStatement pstmt = ds.getStatement();
                pstmt.setString(1, appDigest);
                pstmt.setString(2, "app_digest");
                pstmt.executeUpdate();
            } catch (Exception ex) {  }
            ds.release();
        } else {
            LicenseManager.passwordPart1 = appDigest;
        }
		
		AppUtils.loadConnectionSettings();
		AppUtils.baseUrl = "http://" + AppUtils.serverIp + ":" + AppUtils.webServerPort + "/SmartExaminer";
		AppUtils.webServiceUrl = AppUtils.baseUrl + "/mwebservice.php";
		AppUtils.avatarUrl = AppUtils.baseUrl + "/getAvatar.php";
		AppUtils.examUploadUrl = AppUtils.baseUrl + "/examFileUpload.php";
		AppUtils.resourceUrl = AppUtils.baseUrl + "/res";
		AppUtils.initWebServices();
		
		
		AppUtils.initAppSettings();
		try { AppUtils.tempDirectory = Files.createTempDirectory("SEMTEMP").toFile(); } catch(IOException ex) { ex.printStackTrace(); }
		
		AppUtils.textEncryptor = new BasicTextEncryptor();
        AppUtils.textEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
        
        LanguageManager.loadBundle("com.jalbetor.apps.smartexaminer.manager.thirdparty.LanguageResources");
        LanguageManager.setLocale(new Locale("en", "UK"));
        
        SpellChecker.registerDictionaries(this.getClass().getResource("files/dictionary_en.ortho"), "en");
        
        ProxyConfig.getInstance().apply();
        
        LicenseManager.getInstance();
		
		String[] credentials = (MiscSettingsPanel.autoLogin ? new String[] { MiscSettingsPanel.loginId, MiscSettingsPanel.loginPassword } : null);
		ImportResult authResult = null;
		
		if(credentials != null) {
			authResult = authenticate(credentials[0], credentials[1]);
			if(authResult.isSuccess()) {
				startBackground();
				return;
			}
		}
		
		final String defaultUsername = (credentials == null ? null : credentials[0]), defaultPassword = (credentials == null ? null : credentials[1]), message = (authResult == null ? "" : authResult.getMessage());
		
		
		final BaseFrame baseFrame = new BaseFrame((AppUtils.parentFrame == null ? mainFrame : AppUtils.parentFrame), "SmartExaminer Manager Login (" + WorkspaceManager.workspaceName + ")", true, 400, 180);
		baseFrame.setMinimumSize(new Dimension(400, 180));
		baseFrame.setPosition(2);
		JPanel contentPane = baseFrame.getContentPanel(), footerPanel = baseFrame.getButtonPanel();
		final JTextField username = new JTextField(defaultUsername == null ? "" : defaultUsername); final JPasswordField password = new JPasswordField(defaultPassword == null ? "" : defaultPassword);
		
		AppUtils.addToGrid(AppUtils.styleLabel(new JLabel("Login ID: ")), 0, 0, 1, 1, 0, 0, contentPane);	AppUtils.addToGrid(username, 0, 1, 1, 1, 1, 0, contentPane);
		AppUtils.addToGrid(AppUtils.styleLabel(new JLabel("Password: ")), 1, 0, 1, 1, 0, 0, contentPane);	AppUtils.addToGrid(password, 1, 1, 1, 1, 1, 0, contentPane);
		
		
		final JButton exitApp = new JButton("Exit App"), login = new JButton("Login");
		
		
		footerPanel.add(exitApp);
		footerPanel.add(login);
		
		username.addActionListener(new LoginIdFieldAction(this, login));
		password.addActionListener(new PasswordFieldAction(this, login));
		
		exitApp.addActionListener(new ExitAppAction(this));
		
		login.addActionListener(new LoginAction(this, username, baseFrame, password));
		
		baseFrame.setDefaultCloseOperation(0);
		baseFrame.setResizable(true);
		
		SwingUtilities.invokeLater(new ShowLoginDialogTask(this, baseFrame));
		
		SwingUtilities.invokeLater(new LoginMessageTask(this, message, baseFrame));
	}
    
    final void startBackground() {
		AppUtils.executor.execute(BackgroundService.getInstance());
		scheduleLaunch();        
    }
	
    private void scheduleLaunch() {
        SwingUtilities.invokeLater(new Runnable() {        
            @Override
            public void run() {
                final ManagerFrame managerFrame = new ManagerFrame();
                AppUtils.splash.dispose();
                managerFrame.setVisible(true);
                Starter.mainFrame.dispose();
            }
        });
    }
    
    private void deployDatabase() {
    	try {
    		DatabaseQuery databaseQuery = new DatabaseQuery("CREATE DATABASE IF NOT EXISTS `smartexaminer` DEFAULT CHARACTER SET utf8 COLLATE utf8_general_ci", "information_schema", AppUtils.serverIp);
    		
    		databaseQuery.getStatement().executeUpdate(); databaseQuery.close();
    		
    		String[] queries = (new String(Files.readAllBytes((new File(Starter.class.getResource("files/smartexaminer-stock.sql").toURI())).toPath()))).split(";");
        	databaseQuery = new DatabaseQuery("SHOW TABLES");
        	
        	for(final String query : queries) {
        		if(query.trim().isEmpty()) { continue; }
        		
        		databaseQuery.setQuery(query);
    			if(databaseQuery.isReady()) { databaseQuery.getStatement().executeUpdate(); } else { dropDatabase(); databaseQuery.close(); throw new Exception("Failed to execute query: " + query); }
        	} databaseQuery.close();
        	
        	BusyIndicator.stop();
        	SwingUtilities.invokeLater(this::migrateDatabase);
    	}
    	catch(Exception ex) {
    		dropDatabase();
        	BusyIndicator.stop();
    		ex.printStackTrace();
    		JOptionPane.showMessageDialog(mainFrame, "An error was discovered while deploying the database. Please try again later.\nApplication will now exit.", "Deployment Error", JOptionPane.ERROR_MESSAGE);
    		System.exit(0);
    	}
    }
    
    void setupLookAndFeel() {
        JDialog.setDefaultLookAndFeelDecorated(false);
        SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.OfficeSilver2007Skin");
        try {
            UIManager.setLookAndFeel("org.pushingpixels.substance.api.SubstanceLookAndFeel");
        } catch (Exception ex) {}
        UIManager.addAuxiliaryLookAndFeel(new AuxLookAndFeel(this));
    }
    
    void loadLocalDatabasePath() {
        File databaseFile = null;
        try {
            databaseFile = new File(Starter.class.getResource("files/smexmanager.db3").toURI());
        } catch (Exception ex) {
            AppUtils.splash.dispose();
            JOptionPane.showMessageDialog(mainFrame, "An inconsistency was discovered:\n" + ex.getMessage() + "\n\nApplication will now Exit...");
            System.exit(0);
        }

        AppUtils.localDatabasePath = databaseFile.toString();
    }
    
    void loadWorkspace() {
        DatabaseStatement ds = new DatabaseStatement("SELECT value FROM utilities WHERE property = 'default_workspace'");
        if(ds.isReady()) {
            String workspaceCode;
            try {
                ResultSet rs = ds.getStatement().executeQuery();
                rs.next();
                workspaceCode = rs.getString("value");
                rs.close();
            } catch (Exception ex) {
                ds.release();
                setDefaultWorkspace();
                return;
            }
            ds.release();
            
            DatabaseStatement workspaceStatement = new DatabaseStatement("SELECT * FROM workspace WHERE code = ?");
            if(workspaceStatement.isReady()) {
                try {
                    PreparedStatement pstmt = workspaceStatement.getStatement();
                    pstmt.setString(1, workspaceCode);
                    ResultSet rs = workspaceStatement.getStatement().executeQuery();
                    rs.next();
                    WorkspaceManager.workspaceCode = workspaceCode;
                    WorkspaceManager.workspaceName = rs.getString("name");
                    AppUtils.databaseName = WorkspaceManager.workspaceDatabase = rs.getString("db");
                    rs.close();
                } catch (Exception ex) {
                    workspaceStatement.release();
                    setDefaultWorkspace();
                    return;
                }
                workspaceStatement.release();
                return;
            }
            workspaceStatement.release();
            setDefaultWorkspace();
            return;
        }
        ds.release();
        setDefaultWorkspace();
    }
    
    void checkServerConnection() {
        String serverIp = "";
        DatabaseStatement ds = new DatabaseStatement("SELECT value FROM utilities WHERE property = 'webserver_ip'");
        try {
            ResultSet rs = ds.getStatement().executeQuery();
            rs.next();
            serverIp = rs.getString("value");
            rs.close();
        } catch (Exception ex) { ex.printStackTrace(); }
        ds.release();
        AppUtils.serverIp = serverIp;
        
        DatabaseQuery databaseQuery = new DatabaseQuery("SHOW TABLES", "mysql", AppUtils.serverIp);
        if(databaseQuery.isReady()) {
            databaseQuery.release();
            return;
        }
        databaseQuery.release();
        
        // Server unreachable: let the user enter another address
        final BaseFrame baseFrame = new BaseFrame(mainFrame, "Configure Lumio Application Server IP", true, 500, 180);
        baseFrame.setMinimumSize(new Dimension(500, 180));
        baseFrame.setPosition(2);
        JPanel contentPane = baseFrame.getContentPanel(), footerPanel = baseFrame.getButtonPanel();
        final JTextField serverIpField = new JTextField(AppUtils.serverIp);
        final JButton connectAndSave = new JButton("Connect & Save"), quitApp = new JButton("Quit App");
        
        AppUtils.addToGrid(new JLabel("<html>Unable to find a Lumio Application Server at <b>" + AppUtils.serverIp + "</b>"), 0, 0, 2, 1, 0, 0, contentPane);
        AppUtils.addToGrid(new JLabel("Server IP Address: "), 1, 0, 1, 1, 0, 0, contentPane);
        AppUtils.addToGrid(serverIpField, 1, 1, 1, 1, 1, 0, contentPane);
        AppUtils.addToGrid(new JLabel(""), 2, 0, 2, 1, 1, 1, contentPane);
        
        serverIpField.addActionListener(new ServerIpFieldAction(this, connectAndSave));
        connectAndSave.addActionListener(new ConnectAndSaveAction(this, serverIpField, baseFrame));
        quitApp.addActionListener(new QuitAppAction(this));
        
        footerPanel.add(connectAndSave);
        footerPanel.add(quitApp);
        
        baseFrame.setDefaultCloseOperation(0);
        baseFrame.setResizable(true);
        baseFrame.display();
    }
    
    void checkDatabase() {
        int counter = 0;
        try {
            DatabaseQuery databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt\n  FROM INFORMATION_SCHEMA.SCHEMATA\n WHERE SCHEMA_NAME = 'smartexaminer'", "information_schema", AppUtils.serverIp);
            try {
                if(!databaseQuery.isReady()) {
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
        
        if(counter > 0) {
            try {
                DatabaseQuery databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM information_schema.tables WHERE table_schema = 'smartexaminer'");
                try {
                    if(!databaseQuery.isReady()) {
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
            BusyIndicator.start("Database Setup", "<html><center>Deploying Application database...please wait.<br/>This should take less than a few minutes.</center>", mainFrame);
            new Thread(() -> deployDatabase()).start();
            return;
        }
        migrateDatabase();
    }
    
}
