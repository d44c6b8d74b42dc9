/*
 * Builds the application's menu bar and enables or disables items according to the session's
 * access level, login id, role and activation state. Every item's click goes through one
 * actionPerformed, which compares the event source against each item field. As a ValueSink
 * registered with the main frame, the menu reloads the active exams whenever notifyCount receives
 * 1, and it hides the two exam-based reporting items when nothing is found. Deactivation builds a
 * JSON payload, passes it through a chain of encoders and posts it on a background executor, and a
 * callback handles the answer.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.me.JSONObject;

public final class MainMenu implements ValueSink, ActionListener
{
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu accountsMenu;
    private JMenu reportingMenu;
    private JMenu helpMenu;
    private JMenuItem newWorkspaceItem;
    private JMenuItem loadWorkspaceItem;
    private JMenuItem manageWorkspacesItem;
    private JMenuItem addExamItem;
    private JMenuItem addExamineeItem;
    private JMenuItem createGroupItem;
    private JMenuItem importExamineesItem;
    private JMenuItem quitItem;
    private JMenuItem importExamReportsItem;
    private JMenuItem addCustomFieldItem;
    private JMenuItem deleteCustomFieldItem;
    private JMenuItem createBackupItem;
    private JMenuItem loadBackupItem;
    private JMenuItem preferencesItem;
    private JMenuItem basicReportsItem;
    /**
     * Unlike the other items, this one has package visibility rather than private.
     */
    JMenuItem buildExamReportsItem;
    private JMenuItem graphStatsItem;
    private JMenuItem aboutItem;
    private JMenuItem connectionLogsItem;
    private JMenuItem instructionItem;
    private JMenuItem activateItem;
    private JMenuItem deactivateItem;
    private JMenuItem createAccountItem;
    private JMenuItem manageAccountsItem;
    private JMenuItem changePasswordItem;
    /**
     * Both lists are refilled with the same records by notifyCount. examsList is handed to the
     * exam chooser, and each list controls the visibility of one reporting item.
     */
    private ArrayList examsList = new ArrayList();
    private ArrayList allExamsList = new ArrayList();
    
    public MainMenu(ManagerFrame mainFrame)
    {
        this.menuBar = new JMenuBar();
        
        /* ===== File Menu Items START here ===== */
        this.fileMenu = new JMenu("File");
        this.newWorkspaceItem = new JMenuItem("New Workspace");
        this.loadWorkspaceItem = new JMenuItem("Load Workspace");
        this.manageWorkspacesItem = new JMenuItem("Manage Workspaces");
        this.addExamItem = new JMenuItem("Add New Exam");
        this.addExamineeItem = new JMenuItem("Add New Examinee");
        this.createGroupItem = new JMenuItem("Create New Group");
        this.importExamineesItem = new JMenuItem("Import Examinees from File/Excel");
        this.importExamReportsItem = new JMenuItem("Import Exam Reports from File");
        this.quitItem = new JMenuItem("Quit");
        this.newWorkspaceItem.addActionListener(this);
        this.loadWorkspaceItem.addActionListener(this);
        this.manageWorkspacesItem.addActionListener(this);
        this.addExamItem.addActionListener(this);
        this.addExamineeItem.addActionListener(this);
        this.createGroupItem.addActionListener(this);
        this.importExamineesItem.addActionListener(this);
        this.importExamReportsItem.addActionListener(this);
        this.quitItem.addActionListener(this);
        // Without full access, the items that add exams, examinees or imported results are greyed
        // out but still shown.
        if (!Session.hasFullAccess())
        {
            this.addExamItem.setEnabled(false);
            this.addExamineeItem.setEnabled(false);
            this.importExamineesItem.setEnabled(false);
            this.importExamReportsItem.setEnabled(false);
        }
        // The workspace items stay enabled only when every condition holds: full access, login id
        // "admin" in any case, an activated copy, and licenseLimit equal to -1. For example, an
        // activated admin with limit 5 still gets them disabled. Session.loginId must not be null
        // here.
        if (!Session.hasFullAccess() || !Session.loginId.equalsIgnoreCase("admin") || !AppContext.activated || (AppContext.activated) && AppContext.licenseLimit != -1)
        {
            this.newWorkspaceItem.setEnabled(false);
            this.loadWorkspaceItem.setEnabled(false);
            this.manageWorkspacesItem.setEnabled(false);
        }
        this.fileMenu.add(this.addExamItem);
        this.fileMenu.add(this.addExamineeItem);
        this.fileMenu.add(this.importExamineesItem);
        this.fileMenu.add(this.importExamReportsItem);
        this.fileMenu.add(this.createGroupItem);
        this.fileMenu.add(new JSeparator());
        this.fileMenu.add(this.quitItem);
        this.menuBar.add(this.fileMenu);
        /* ===== File Menu Items END here ===== */
        
        /* ===== Edit Menu Items START here ===== */
        this.editMenu = new JMenu("Edit");
        this.addCustomFieldItem = new JMenuItem("Add Examinee Custom Field");
        this.deleteCustomFieldItem = new JMenuItem("Delete Examinee Custom Field");
        this.createBackupItem = new JMenuItem("Create Workspace Backup");
        this.loadBackupItem = new JMenuItem("Load Backup to Workspace");
        this.preferencesItem = new JMenuItem("Preferences");
        this.addCustomFieldItem.addActionListener(this);
        this.deleteCustomFieldItem.addActionListener(this);
        this.createBackupItem.addActionListener(this);
        this.loadBackupItem.addActionListener(this);
        this.preferencesItem.addActionListener(this);
        if (!Session.hasFullAccess())
        {
            this.addCustomFieldItem.setEnabled(false);
            this.deleteCustomFieldItem.setEnabled(false);
            this.createBackupItem.setEnabled(false);
            this.loadBackupItem.setEnabled(false);
        }
        // Loading a backup also needs the admin login, so a non-admin with full access can create
        // backups but not load them.
        if (!Session.loginId.toLowerCase().equals("admin")) {
        	this.loadBackupItem.setEnabled(false);
        }
        this.editMenu.add(this.addCustomFieldItem);
        this.editMenu.add(this.deleteCustomFieldItem);
        this.editMenu.add(this.createBackupItem);
        this.editMenu.add(this.loadBackupItem);
        this.editMenu.add(this.preferencesItem);
        this.menuBar.add(this.editMenu);
        /* ===== Edit Menu Items END here ===== */
        
        
        /* ===== Accounts Menu START here ===== */
        this.accountsMenu = new JMenu("Accounts");
        this.createAccountItem = new JMenuItem("Create new Account");
        this.manageAccountsItem = new JMenuItem("Manage Accounts");
        this.changePasswordItem = new JMenuItem("Change my Password");
        
        this.createAccountItem.addActionListener(this);
        this.changePasswordItem.addActionListener(this);
        this.manageAccountsItem.addActionListener(this);
        
        this.accountsMenu.add(this.createAccountItem);
        this.accountsMenu.add(this.manageAccountsItem);
        this.accountsMenu.add(this.changePasswordItem);
        
        // Any role other than ADMIN loses account creation and management, while changing one's
        // own password stays available to everyone.
        if(Session.role != UserRole.ADMIN){
        	this.createAccountItem.setEnabled(false);
            this.manageAccountsItem.setEnabled(false);
        }
        this.menuBar.add(this.accountsMenu);
        /* ===== Accounts Menu END here ===== */
        
        
        /* ===== Reporting Menu Items START here ===== */
        this.reportingMenu = new JMenu("Reporting");
        this.basicReportsItem = new JMenuItem("Basic Reports");
        this.buildExamReportsItem = new JMenuItem("Build Exam Reports for...");
        this.graphStatsItem = new JMenuItem("Graph & Stats for...");
        this.basicReportsItem.addActionListener(this);
        this.buildExamReportsItem.addActionListener(this);
        this.graphStatsItem.addActionListener(this);
        this.reportingMenu.add(this.basicReportsItem);
        this.reportingMenu.add(this.buildExamReportsItem);
        this.reportingMenu.add(this.graphStatsItem);
        this.menuBar.add(this.reportingMenu);
        // This must run after the reporting items exist, because notifyCount sets their visibility
        // from the loaded exam lists.
        this.notifyCount(1);
        /* ===== Reporting Menu Items END here ===== */
        
        /* ===== Help Menu Items START here ===== */
        this.helpMenu = new JMenu("Help");
        this.aboutItem = new JMenuItem("About");
        this.connectionLogsItem = new JMenuItem("See Connection Logs");
        this.instructionItem = new JMenuItem("Instruction");
        this.activateItem = new JMenuItem("Activate");
        this.deactivateItem = new JMenuItem("Deactivate");
        this.aboutItem.addActionListener(this);
        this.connectionLogsItem.addActionListener(this);
        this.instructionItem.addActionListener(this);
        this.activateItem.addActionListener(this);
        this.deactivateItem.addActionListener(this);
        // Activate and Deactivate are always set opposite to each other; the public enable and
        // disable methods below let other code flip them later.
        if (AppContext.activated)
        {
            this.activateItem.setEnabled(false);
            this.deactivateItem.setEnabled(true);
        }
        else
        {
            this.activateItem.setEnabled(true);
            this.deactivateItem.setEnabled(false);
        }
        if (!Session.hasFullAccess()) {
            this.connectionLogsItem.setEnabled(false);
        }
        this.helpMenu.add(this.aboutItem);
        this.helpMenu.add(this.connectionLogsItem);
        this.helpMenu.add(new JSeparator());
        this.helpMenu.add(this.activateItem);
        this.helpMenu.add(this.deactivateItem);
        this.menuBar.add(this.helpMenu);
        /* ===== Help Menu Items END here ===== */
        
        mainFrame.setJMenuBar(this.menuBar);
        // Registering lets the main frame call notifyCount again when the exams change. The bar is
        // installed on the frame passed in, but registration goes to AppContext.mainFrame.
        AppContext.mainFrame.registerSink(this);
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == this.quitItem) {
            ManagerDialogs.quitApplication();
        } else if (e.getSource() == this.addExamItem) {
        	ManagerDialogs.importExamFile();
        } else if (e.getSource() == this.addExamineeItem) {
        	ManagerDialogs.showAddExaminees();
        } else if (e.getSource() == this.createGroupItem) {
            new GroupTabsSaveAction();
        } else if (e.getSource() == this.importExamineesItem) {
        	ManagerDialogs.showImportExaminees();
        } else if (e.getSource() == this.importExamReportsItem) {
        	new ImportResultsDialog();
        } else if (e.getSource() == this.addCustomFieldItem)
        {
        	/* Code to add Additional Fields */
            FormDialog afd = new FormDialog(AppContext.mainFrame, "Create New Examinee Field", true, 450, 180);
            afd.setPartitions(2);
            final JTextField nameField = new JTextField();
            JLabel nameLabel = new JLabel("Field Name: ");
            nameLabel = AppContext.styleLabel(nameLabel);
            AppContext.addToGrid(nameLabel, 0, 0, 1, 1, 0, 0, afd.getFirstPanel());
            AppContext.addToGrid(nameField, 0, 1, 1, 1, 1, 0, afd.getFirstPanel());
            // The first entry is a prompt rather than a type; AddFieldAction receives the box
            // itself and has to tell the prompt from a real choice.
            final JComboBox typeBox = new JComboBox(new String[] { "--Choose Field Type--", "Text Field", "Whole Number Field", "Floating Point Number Field" });
            JLabel typeLabel = new JLabel("Field Type: ");
            typeLabel = AppContext.styleLabel(typeLabel);
            
            AppContext.addToGrid(typeLabel, 1, 0, 1, 1, 0, 0, afd.getFirstPanel());
            AppContext.addToGrid(typeBox, 1, 1, 1, 1, 1, 0, afd.getFirstPanel());
     
            JLabel grabber = new JLabel("");
            // The empty label spans both columns in a last row with both trailing weights set to
            // 1, so spare height collects below the inputs.
            AppContext.addToGrid(grabber, 2, 0, 2, 1, 1, 1, afd.getFirstPanel());
            JButton createButton = new JButton("Add Field");
            
            createButton.addActionListener(new AddFieldAction(nameField, afd, typeBox));
            afd.getSecondPanel().add(createButton);
            afd.setResizable(false);
            afd.display();
        }
        else if (e.getSource() == this.deleteCustomFieldItem) {
        	ManagerDialogs.showDeleteAdditionalFields();
        }
        else if (e.getSource() == this.preferencesItem)
        {
            final FormDialog pd = new FormDialog(AppContext.mainFrame, "Preferences", true, 800, 500);
            pd.setPartitions(2);
            // Only the bottom gets padding, which leaves room under the button row of the 800x500
            // dialog.
            pd.getRootPanel().setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            pd.getFirstPanel().setLayout(new BorderLayout());
            SettingsPanel sPanel = new SettingsPanel(pd);
            pd.getFirstPanel().add(sPanel);
            JButton actionButton = new JButton("Save and Apply");
            final JButton cancelButton = new JButton("Cancel Changes");
            pd.getSecondPanel().add(cancelButton);
            pd.getSecondPanel().add(actionButton);
            cancelButton.addActionListener(new CancelAction(pd));
            // Cancel is given the dialog, while Save is given the settings panel whose values it
            // applies.
            actionButton.addActionListener(new PresenterAction(sPanel));
            pd.setResizable(false);
            pd.display();
        }
        else if (e.getSource() == this.createAccountItem) {
            final FormDialog acd = new FormDialog(AppContext.mainFrame, "Create new Account", true, 450, 280);
            acd.setPartitions(2);
            JPanel firstPanel = acd.getFirstPanel();
            final JPanel secondPanel = acd.getSecondPanel();
            final JTextField uNameField = new JTextField();
            // A plain text field is used for the password, so whatever the Generate button puts in
            // it can be read on screen.
            final JTextField pWordField = new JTextField();
            final JTextField fNameField = new JTextField();
            final JTextField lNameField = new JTextField();
            // The account type box offers every UserRole constant, in declaration order.
            final JComboBox aTypeBox = new JComboBox(UserRole.values());
            JButton genButton = new JButton("Generate");
            JLabel fNameLabel = new JLabel("Firstname: ");
            fNameLabel = AppContext.styleLabel(fNameLabel);
            // Each label is placed at iRow and its field at iRow++, so the row advances after each
            // pair. That gives first name at row 0, last name 1, login 2, password 3 (field in
            // column 1, Generate in column 2), account type 4 and the filler row at 5.
            int iRow = 0;
            AppContext.addToGrid(fNameLabel, iRow, 0, 1, 1, 0, 0, firstPanel);
            AppContext.addToGrid(fNameField, iRow++, 1, 2, 1, 1, 0, firstPanel);
            JLabel lNameLabel = new JLabel("Lastname: ");
            lNameLabel = AppContext.styleLabel(lNameLabel);
            AppContext.addToGrid(lNameLabel, iRow, 0, 1, 1, 0, 0, firstPanel);
            AppContext.addToGrid(lNameField, iRow++, 1, 2, 1, 1, 0, firstPanel);
            JLabel uNameLabel = new JLabel("Login ID: ");
            uNameLabel = AppContext.styleLabel(uNameLabel);
            AppContext.addToGrid(uNameLabel, iRow, 0, 1, 1, 0, 0, firstPanel);
            AppContext.addToGrid(uNameField, iRow++, 1, 2, 1, 1, 0, firstPanel);
            JLabel genLabel = new JLabel("Password: ");
            genLabel = AppContext.styleLabel(genLabel);
            AppContext.addToGrid(genLabel, iRow, 0, 1, 1, 0, 0, firstPanel);
            AppContext.addToGrid(pWordField, iRow, 1, 1, 1, 1, 0, firstPanel);
            AppContext.addToGrid(genButton, iRow++, 2, 1, 1, 0, 0, firstPanel);
            JLabel aTypeLabel = new JLabel("Account Type: ");
            aTypeLabel = AppContext.styleLabel(aTypeLabel);
            AppContext.addToGrid(aTypeLabel, iRow, 0, 1, 1, 0, 0, firstPanel);
            AppContext.addToGrid(aTypeBox, iRow++, 1, 2, 1, 1, 0, firstPanel);
         
            JLabel grabber = new JLabel();
            AppContext.addToGrid(grabber, iRow, 0, 3, 1, 1, 1, firstPanel);
            // The Generate button's listener is given only the password field.
            genButton.addActionListener(new RandomTextFiller(pWordField));
            JButton createButton = new JButton("Create Account");
            // The create listener gets all four text fields, the role box and the dialog.
            createButton.addActionListener(new CreateAccountListener(fNameField, lNameField, uNameField, pWordField, aTypeBox, acd));
            secondPanel.add(createButton);
            acd.setResizable(false);
            acd.display();
        }
        else if (e.getSource() == this.changePasswordItem)
        {
            final FormDialog pcd = new FormDialog(AppContext.mainFrame, "Change my Password", true, 450, 190);
            pcd.setPartitions(2);
            JPanel firstPanel = pcd.getFirstPanel();
            final JPanel secondPanel = pcd.getSecondPanel();
            // Masked fields for all three inputs; the listener receives them together with the
            // dialog, so it can compare the new and retyped values.
            final JPasswordField currentPasswordField = new JPasswordField();
            final JPasswordField newPasswordField = new JPasswordField();
            final JPasswordField retypePasswordField = new JPasswordField();
            JLabel currentPasswordLabel = new JLabel("Current Password: ");
            currentPasswordLabel = AppContext.styleLabel(currentPasswordLabel);
            int iRow = 0;
            AppContext.addToGrid(currentPasswordLabel, iRow, 0, 1, 1, 0, 0, firstPanel);
            AppContext.addToGrid(currentPasswordField, iRow++, 1, 1, 1, 1, 0, firstPanel);
            JLabel newPasswordLabel = new JLabel("New Password: ");
            newPasswordLabel = AppContext.styleLabel(newPasswordLabel);
            AppContext.addToGrid(newPasswordLabel, iRow, 0, 1, 1, 0, 0, firstPanel);
            AppContext.addToGrid(newPasswordField, iRow++, 1, 1, 1, 1, 0, firstPanel);
            JLabel retypePasswordLabel = new JLabel("Retype New Password: ");
            retypePasswordLabel = AppContext.styleLabel(retypePasswordLabel);
            AppContext.addToGrid(retypePasswordLabel, iRow, 0, 1, 1, 0, 0, firstPanel);
            AppContext.addToGrid(retypePasswordField, iRow++, 1, 1, 1, 1, 0, firstPanel);
            JLabel grabber = new JLabel();
            // Rows 0 to 2 hold the three password pairs, and this filler takes row 3 across both
            // columns.
            AppContext.addToGrid(grabber, iRow, 0, 2, 1, 1, 1, firstPanel);
            JButton saveButton = new JButton("Save Changes");
            saveButton.addActionListener(new ChangePasswordListener(currentPasswordField, newPasswordField, retypePasswordField, pcd));
            secondPanel.add(saveButton);
            pcd.setResizable(false);
            pcd.display();
        }
        else if (e.getSource() == this.manageAccountsItem)
        {
            // Unlike the other forms, this one uses the six-argument constructor with false and
            // has a single partition, which the account frame fills through a BorderLayout.
            final FormDialog mad = new FormDialog(AppContext.mainFrame, "Manage Application Users", true, 750, 500, false);
            mad.setPartitions(1);
            final ClosableFrame aem = new ClosableFrame(mad);
            mad.getFirstPanel().setLayout(new BorderLayout());
            mad.getFirstPanel().add(aem);
            // The window listener is given the embedded frame, so closing the dialog reaches it.
            mad.addWindowListener(new FrameWindowCloser(aem));
            mad.display();
        }
        else if (e.getSource() == this.basicReportsItem) {
            AppContext.mainFrame.showBasicReports();
        }
        else if (e.getSource() == this.aboutItem) {
            // The About dialog is opened on a later pass of the event queue, after this click has
            // finished being handled.
            SwingUtilities.invokeLater(new AboutDialogOpener());
            
        }
        else if (e.getSource() == this.activateItem)
        {
            // Only the activation dialog's constructor is called here; nothing further is done
            // with it.
            final ActivationDialog ad = new ActivationDialog(AppContext.mainFrame);
        }
        else if (e.getSource() == this.deactivateItem)
        {
            int response = JOptionPane.showConfirmDialog(AppContext.mainFrame, "You are about to deactivate this application. If you continue:\n\n1. Your activation rights would be revoked on this system.\n2. The same activation code can only be reused by the same initial user.\n3. You can only reuse this code on a maximum of 2 other systems aside this.\n\nPlease re-read the end user license agreement on http://www.vendor.example/eula\n\nDo you still want to proceed?");
            // With the default options the dialog offers Yes, No and Cancel; 0 is YES_OPTION, so
            // No, Cancel or closing the window leave the activation in place.
            if (response == 0)
            {
                JSONObject deactivationPairs = new JSONObject();
                String deactivationUri = null;
                try
                {
                    // Every value, including the fixed strings, goes through
                    // AppContext.encodeValue before it is stored in the JSON object.
                    deactivationPairs.put("userID", AppContext.encodeValue(LicenseManager.getInstance().getUserId()));
                    deactivationPairs.put("code", AppContext.encodeValue(LicenseManager.getInstance().getCode()));
                    // The device name is the current OS user name, and the OS name and version
                    // below also come from JVM system properties.
                    deactivationPairs.put("deviceName", AppContext.encodeValue(System.getProperty("user.name")));
                    
                    deactivationPairs.put("deviceUUID", AppContext.encodeValue(AppContext.getDeviceInfo().getUuid()));
                    
                    deactivationPairs.put("deviceType", AppContext.encodeValue("pc"));
                    deactivationPairs.put("deviceOS", AppContext.encodeValue(System.getProperty("os.name")));
                    deactivationPairs.put("osVersion", AppContext.encodeValue(System.getProperty("os.version")));
                    deactivationPairs.put("productID", AppContext.encodeValue("YOUR_PRODUCT_ID"));
                    deactivationPairs.put("i18n", AppContext.encodeValue("default"));
                    deactivationPairs.put("appVersion", AppContext.encodeValue("2.1.5"));
                    
                    // The payload passes through several encoding stages before it is posted
                    String base64RequestString = ImageEncoder.encode(deactivationPairs.toString().getBytes());
                    RequestEncoder dce = new RequestEncoder();
                    String fragment = RequestEncoder.asString(dce.encode(base64RequestString));
                    SpiralTextGrid aGrid = new SpiralTextGrid(fragment);
                    aGrid.encode();
                    String gridStr = aGrid.toText();
                    // The grid text is URL-encoded as UTF-8 and prefixed with "request=", so the
                    // post body is a single form field.
                    deactivationUri = URLEncoder.encode(gridStr, "UTF-8");
                    deactivationUri = "request=" + deactivationUri;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(AppContext.mainFrame, "An Error occured while attempting to connect to server.\nPlease try again later!", "Server Connection Error", 0);
                    return;
                }
                // The busy dialog is shown before the request is queued; the request itself
                // reports back only through DeactivationCallback.
                ManagerDialogs.showBusyDialog("Deactivating...", "Performing Requested Operation...Please wait!", AppContext.mainFrame);
                DeactivationCallback dc = new DeactivationCallback();
                SampleDownloader dewnloader = new SampleDownloader(dc);
                // The downloader is set to 3 attempts and a timeout of 60 with the flag true, and
                // it holds both a primary URL and a fallback URL.
                dewnloader.setMaxAttempts(3);
                dewnloader.setTimeout(60, true);
                dewnloader.setTargetUrl("http://www.vendor.example/product/activation/prePerformDeactivation.php");
                dewnloader.setFallbackUrl("http://www.vendor-mirror.example/product/activation/prePerformDeactivation.php");
                dewnloader.setPostParameters(deactivationUri);
                // The download runs on the shared executor, so the Swing event thread is not
                // blocked while the server is contacted.
                AppContext.executor.execute(dewnloader);
            }
        } else if (e.getSource() == this.createBackupItem) {
        	BackupManager.getInstance().createBackup();
        	
        } else  if (e.getSource() == this.loadBackupItem) {
        	BackupManager.getInstance().loadBackup();
        }else if (e.getSource() == this.newWorkspaceItem) {
        	ManagerDialogs.showCreateWorkspace(AppContext.mainFrame);
        } else if (e.getSource() == this.loadWorkspaceItem || e.getSource() == this.manageWorkspacesItem) {
        	ManagerDialogs.showManageWorkspaces();
        } else if (e.getSource() == this.connectionLogsItem) {
        	new ConnectionLogsDialog();
        } else if (e.getSource() == this.buildExamReportsItem || e.getSource() == this.graphStatsItem) {
        	// Both reporting items share one chooser, and only its title differs. The listener
        	// keeps the event so it can later tell which item was clicked. The chooser is given
        	// examsList, so it shows what the last notifyCount(1) loaded.
        	new ExamChooserDialog(new ExamSelectionListener2(this, e), AppContext.mainFrame, e.getSource() == this.buildExamReportsItem? "Choose an Exam to build the Exam Reports" : "Choose Exam to see Graphs and Stats Info", this.examsList).open();
        }
	}
    
    /**
     * These four methods let other code change the activation items after the menu is built, for
     * example once activation succeeds or fails.
     */
    public final void disableActivateItem() {
        this.activateItem.setEnabled(false);
    }
    
    public final void enableActivateItem() {
        this.activateItem.setEnabled(true);
    }
    
    public final void disableDeactivateItem() {
        this.deactivateItem.setEnabled(false);
    }
    
    public final void enableDeactivateItem() {
        this.deactivateItem.setEnabled(true);
    }
    
    @Override
    public final void notifyCount(int count)
    {
        if (count == 1)
        {
            // Both lists are cleared first so a reload replaces the old exams instead of adding to
            // them. If an error occurs partway, the lists keep only the rows read before it.
            this.examsList.clear();
            this.allExamsList.clear();
            // With full access every active exam is loaded. Otherwise only exams the user owns or
            // is mapped to are loaded. For userId 7 the suffix becomes " AND (exams.fkapp_users =
            // 7 OR 7 IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))".
            String sql = "SELECT * FROM exams WHERE active_status = 1" + (Session.hasFullAccess() ? "" : new StringBuilder(" AND (exams.fkapp_users = ").append(Session.userId).append(" OR ").append(Session.userId).append(" IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))").toString());
            
            DatabaseQuery query = new DatabaseQuery(sql);
            // If the query could not be prepared, its error is shown and both lists stay empty,
            // which hides both reporting items below.
            if (query.isPrepared())
            {
                try
                {
                    ResultSet rs = query.getStatement().executeQuery();
                    
                    while (rs.next())
                    {
                    	// The integer columns visibility and active_status become booleans, so any
                    	// value above 0 counts as true.
                    	ExamRecord exam = new ExamRecord(rs.getInt("id"), rs.getString("code"), rs.getString("title"), rs.getString("version"), rs.getLong("start_time"), rs.getString("start_timezone"), rs.getInt("visibility") > 0, rs.getInt("active_status") > 0, rs.getLong("time_added"), rs.getLong("last_updated"), rs.getLong("file_size"), rs.getString("exam_paper_flow"));
                        
                        // The same record object goes into both lists.
                        this.examsList.add(exam);
                        this.allExamsList.add(exam);
                    }
                    rs.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    // Type 0 is ERROR_MESSAGE; the menu keeps whatever exams were read before the
                    // failure.
                    JOptionPane.showMessageDialog(AppContext.mainFrame, "An Error occured while loading the exams list.\nThe list of exams may be incomplete.", "Exams Loading Error", 0);
                }
            }
            else {
                AppContext.showError(query.getError());
            }
            // The query is closed on every path, whether or not it was prepared.
            query.close();
            // An empty list hides the item, so the chooser cannot be opened with nothing to
            // choose.
            if (examsList.size() == 0) {
            	this.buildExamReportsItem.setVisible(false);
            }
            else
            {
            	this.buildExamReportsItem.setVisible(true);
            }
            // allExamsList is filled exactly like examsList, so the two reporting items are always
            // shown or hidden together.
            if (allExamsList.size() == 0) {
            	this.graphStatsItem.setVisible(false);
            }
            else
            {
            	this.graphStatsItem.setVisible(true);
            }
        }
    }
    
    /**
     * This sink reacts only to notifyCount; value notifications are ignored.
     */
    @Override
    public final void notifyValue(Object value) {}
    
    /**
     * Event notifications are ignored as well.
     */
    @Override
    public final void notifyEvent(int eventType, ColumnKind kind, Object... values) {}
}
