/*
 * Builds the application's menu bar and acts as the single ActionListener for its items. It
 * enables or disables items based on admin status, the login name, and license state. Clicks are
 * dispatched by comparing the event source against each item. It is also an ExamListView:
 * onProgress(1) reloads the active exams the current user may see into two lists. That list feeds
 * the exam picker behind the two reporting items and decides whether those items are visible. The
 * constructor triggers that first load itself and then registers the menu with AppUtil.mainFrame
 * through addSelectedItem.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

/**
 * Each menu item holds this object as its listener, so actionPerformed must know every item that
 * needs handling.
 */
public final class MainMenu extends Object implements ExamListView, ActionListener {
    private JMenuBar menuBar;

    private JMenu fileMenu, editMenu, accountsMenu, reportingMenu, helpMenu;

    private JMenuItem newWorkspaceItem, loadWorkspaceItem, manageWorkspacesItem;

    private JMenuItem addExamItem, addExamineeItem, createGroupItem, importExamineesItem, quitItem, importExamReportsItem;

    private JMenuItem addCustomFieldItem, deleteCustomFieldItem, createBackupItem, loadBackupItem, preferencesItem;

    private JMenuItem basicReportsItem, graphStatsItem, aboutItem, connectionLogsItem;

    /**
     * Package-private rather than private because ExamChoiceListener compares an event's source
     * against this item to decide which report to open.
     */
    JMenuItem buildReportsItem;

    private JMenuItem instructionItem, activateItem, deactivateItem;

    private JMenuItem createAccountItem, manageAccountsItem, changePasswordItem;

    /**
     * Raw lists that onProgress clears and refills with the same ExamRecord objects; exams is
     * handed to the picker dialog, and each list's size controls one reporting item's visibility.
     */
    private ArrayList exams = new ArrayList(), examEntries = new ArrayList();

    public MainMenu(MainFrame mainFrame) {
        menuBar = new JMenuBar();

        // ==== CREATE FILE MENU ITEMS FOR THE MENU ==========

        fileMenu = new JMenu("File");

        newWorkspaceItem = new JMenuItem("New Workspace");
        loadWorkspaceItem = new JMenuItem("Load Workspace");
        manageWorkspacesItem = new JMenuItem("Manage Workspaces");

        addExamItem = new JMenuItem("Add New Exam");
        addExamineeItem = new JMenuItem("Add New Examinee");
        createGroupItem = new JMenuItem("Create New Group");
        importExamineesItem = new JMenuItem("Import Examinees from File/Excel");
        importExamReportsItem = new JMenuItem("Import Exam Reports from File");
        quitItem = new JMenuItem("Quit");

        newWorkspaceItem.addActionListener(this);
        loadWorkspaceItem.addActionListener(this);
        manageWorkspacesItem.addActionListener(this);

        addExamItem.addActionListener(this);
        addExamineeItem.addActionListener(this);
        createGroupItem.addActionListener(this);
        importExamineesItem.addActionListener(this);
        importExamReportsItem.addActionListener(this);
        quitItem.addActionListener(this);

        // Non-admins cannot add exams or examinees, or import either kind of file; creating groups
        // stays available to them.
        if (!CurrentUser.isAdmin()) {
            addExamItem.setEnabled(false);
            addExamineeItem.setEnabled(false);
            importExamineesItem.setEnabled(false);
            importExamReportsItem.setEnabled(false);
        }

        // Workspace items stay enabled only when all of these hold: the user is an admin, the
        // login name equals "admin" ignoring case, the app is licensed, and getAppConnections()
        // returns -1. For example, a licensed "Admin" with -1 connections gets them, but the same
        // user with 5 connections does not.
        if (!CurrentUser.isAdmin() ||
                !CurrentUser.username.equalsIgnoreCase("admin") ||
                !LicenseManager.getInstance().isLicensed() ||
                (LicenseManager.getInstance().isLicensed() && LicenseManager.getInstance().getAppConnections() != -1)) {
            newWorkspaceItem.setEnabled(false);
            loadWorkspaceItem.setEnabled(false);
            manageWorkspacesItem.setEnabled(false);
        }

        fileMenu.add(newWorkspaceItem);
        fileMenu.add(loadWorkspaceItem);
        fileMenu.add(manageWorkspacesItem);
        fileMenu.add(new JSeparator());
        fileMenu.add(addExamItem);
        fileMenu.add(addExamineeItem);
        fileMenu.add(importExamineesItem);
        fileMenu.add(importExamReportsItem);
        fileMenu.add(createGroupItem);
        fileMenu.add(new JSeparator());
        fileMenu.add(quitItem);

        menuBar.add(fileMenu);

        // ================ CREATE EDIT MENU ITEMS FOR THE MENU ===============

        editMenu = new JMenu("Edit");

        addCustomFieldItem = new JMenuItem("Add Examinee Custom Field");
        deleteCustomFieldItem = new JMenuItem("Delete Examinee Custom Field");
        createBackupItem = new JMenuItem("Create Workspace Backup");
        loadBackupItem = new JMenuItem("Load Backup to Workspace");
        preferencesItem = new JMenuItem("Preferences");

        addCustomFieldItem.addActionListener(this);
        deleteCustomFieldItem.addActionListener(this);
        createBackupItem.addActionListener(this);
        loadBackupItem.addActionListener(this);
        preferencesItem.addActionListener(this);

        if (!CurrentUser.isAdmin()) {
            addCustomFieldItem.setEnabled(false);
            deleteCustomFieldItem.setEnabled(false);
            createBackupItem.setEnabled(false);
            loadBackupItem.setEnabled(false);
        }

        // Restoring a backup needs more than admin rights: the login name must also be "admin", so
        // an admin account with any other name sees it disabled.
        if (!CurrentUser.username.toLowerCase().equals("admin")) {
            loadBackupItem.setEnabled(false);
        }

        editMenu.add(addCustomFieldItem);
        editMenu.add(deleteCustomFieldItem);
        editMenu.add(createBackupItem);
        editMenu.add(loadBackupItem);
        editMenu.add(preferencesItem);

        menuBar.add(editMenu);

        // ========================= CREATE ACCOUNT MENU ITEMS FOR THE MENU ===============

        accountsMenu = new JMenu("Accounts");

        createAccountItem = new JMenuItem("Create new Account");
        manageAccountsItem = new JMenuItem("Manage Accounts");
        changePasswordItem = new JMenuItem("Change my Password");

        createAccountItem.addActionListener(this);
        changePasswordItem.addActionListener(this);
        manageAccountsItem.addActionListener(this);

        accountsMenu.add(createAccountItem);
        accountsMenu.add(manageAccountsItem);
        accountsMenu.add(changePasswordItem);

        // This menu checks the accountType field rather than isAdmin(); "Change my Password" stays
        // enabled for every user.
        if (CurrentUser.accountType != AccountType.ADMIN) {
            createAccountItem.setEnabled(false);
            manageAccountsItem.setEnabled(false);
        }

        menuBar.add(accountsMenu);

        // ========================= CREATE REPORTING MENU ITEMS FOR THE MENU ===============

        reportingMenu = new JMenu("Reporting");

        basicReportsItem = new JMenuItem("Basic Reports");
        buildReportsItem = new JMenuItem("Build Exam Reports for...");
        graphStatsItem = new JMenuItem("Graph & Stats for...");

        basicReportsItem.addActionListener(this);
        buildReportsItem.addActionListener(this);
        graphStatsItem.addActionListener(this);

        reportingMenu.add(basicReportsItem);
        reportingMenu.add(buildReportsItem);
        reportingMenu.add(graphStatsItem);

        menuBar.add(reportingMenu);

        // Loads the exam list now and sets the visibility of buildReportsItem and graphStatsItem.
        // It must run after both items exist, because onProgress dereferences them.
        onProgress(1);

        // ================ CREATE HELP MENU ITEMS FOR THE MENU ===============

        helpMenu = new JMenu("Help");

        aboutItem = new JMenuItem("About");
        connectionLogsItem = new JMenuItem("See Connection Logs");
        instructionItem = new JMenuItem("Instruction");

        // =============== Activate ============
        activateItem = new JMenuItem("Activate");
        deactivateItem = new JMenuItem("Deactivate");

        aboutItem.addActionListener(this);
        connectionLogsItem.addActionListener(this);
        instructionItem.addActionListener(this);
        // =============== Activate ============
        activateItem.addActionListener(this);

        deactivateItem.addActionListener(this);
        // ====================================

        if (LicenseManager.getInstance().isLicensed()) {
            activateItem.setEnabled(false);
            deactivateItem.setEnabled(true);
        } else {
            activateItem.setEnabled(true);
            deactivateItem.setEnabled(false);
        }

        if (!CurrentUser.isAdmin()) {
            connectionLogsItem.setEnabled(false);
        }

        helpMenu.add(aboutItem);
        helpMenu.add(connectionLogsItem);
        helpMenu.add(new JSeparator());

        // ================ Activate ===============
        helpMenu.add(activateItem);
        helpMenu.add(deactivateItem);
        // =========================================

        menuBar.add(helpMenu);

        // =========================================

        mainFrame.setJMenuBar(menuBar);

        // Registers this menu with the application's main frame object, which is reached through
        // AppUtil rather than the constructor argument.
        AppUtil.mainFrame.addSelectedItem(this);
    }

    /**
     * Event sources are compared by identity in a fixed order and the first match wins. A source
     * that matches none of the branches is ignored.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == quitItem) {
            ExamAndExamineeActions.quitApplication();
        } else if (e.getSource() == addExamItem) {
            ExamAndExamineeActions.importExamFile();
        } else if (e.getSource() == addExamineeItem) {
            ExamAndExamineeActions.showAddExamineesDialog();
        } else if (e.getSource() == createGroupItem) {
            ExamAndExamineeActions.openSecondaryView();
        } else if (e.getSource() == importExamineesItem) {
            ExamAndExamineeActions.importExamineesFromFile();
        } else if (e.getSource() == importExamReportsItem) {
            ExamAndExamineeActions.openDashboard();
        } else if (e.getSource() == addCustomFieldItem) {
            ExamAndExamineeActions.createExamineeField();
        } else if (e.getSource() == deleteCustomFieldItem) {
            ExamAndExamineeActions.deleteAdditionalFields();
        } else if (e.getSource() == preferencesItem) {
            ExamAndExamineeActions.showPreferences();
        } else if (e.getSource() == createAccountItem) {
            ExamAndExamineeActions.createAccount();
        } else if (e.getSource() == changePasswordItem) {
            ExamAndExamineeActions.changePassword();
        } else if (e.getSource() == manageAccountsItem) {
            ExamAndExamineeActions.manageApplicationUsers();
        } else if (e.getSource() == basicReportsItem) {
            AppUtil.mainFrame.showBasicReports();
        } else if (e.getSource() == aboutItem) {
            ExamAndExamineeActions.runStartupTask();
        } else if (e.getSource() == activateItem) {
            ActivationDialog activateDialog = new ActivationDialog(AppUtil.mainFrame);
        } else if (e.getSource() == deactivateItem) {
            ExamAndExamineeActions.deactivateApplication();
        } else if (e.getSource() == createBackupItem) {
            ExamAndExamineeActions.createServerBackup();
        } else if (e.getSource() == loadBackupItem) {
            ExamAndExamineeActions.restoreBackup();
        } else if (e.getSource() == newWorkspaceItem) {
            WorkspaceManager.showCreateDialog(AppUtil.mainFrame);
        } else if (e.getSource() == loadWorkspaceItem || e.getSource() == manageWorkspacesItem) {
            WorkspaceManager.showManageDialog();
        } else if (e.getSource() == connectionLogsItem) {
            ExamAndExamineeActions.openSupportView();
        } else if (e.getSource() == buildReportsItem || e.getSource() == graphStatsItem) {
            new ExamineeListDialog(new ExamChoiceListener(this, e), AppUtil.mainFrame,
                e.getSource() == buildReportsItem ?
                    "Choose an Exam to build the Exam Reports" : "Choose Exam to see Graphs and Stats Info",
                    exams).showDialog();
        }
    }

    /**
     * Each of these four toggles touches exactly one help-menu item, so callers keep Activate and
     * Deactivate consistent by pairing calls.
     */
    public final void disableActivate() {
        activateItem.setEnabled(false);
    }

    public final void enableActivate() {
        activateItem.setEnabled(true);
    }

    public final void disableDeactivate() {
        deactivateItem.setEnabled(false);
    }

    public final void enableDeactivate() {
        deactivateItem.setEnabled(true);
    }

    /**
     * Only progressInd 1 triggers a reload; any other value does nothing. Both lists are cleared
     * first, so repeated loads replace rather than append.
     */
    @Override
    public final void onProgress(int progressInd) {
        if (progressInd == 1) {
            exams.clear();
            examEntries.clear();

            // Admins get every exam with active_status 1. For anyone else, the user's id is
            // appended so only exams they own or are mapped to are listed. For id 7 the condition
            // becomes " AND (exams.fkapp_users = 7 OR 7 IN (SELECT fkapp_users FROM
            // exam_app_users_map WHERE fkexam = exams.id))".
            DatabaseQuery dbq = new DatabaseQuery(
                  "SELECT * FROM exams WHERE active_status = 1" +
                  (CurrentUser.isAdmin() ? "" : " AND (exams.fkapp_users = "+ CurrentUser.id + " OR " +
                      CurrentUser.id + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))"));
            // If preparation fails, the database error is shown and both lists stay empty; close()
            // below runs on either path.
            if (dbq.prepare()) {
                try {
                    ResultSet rs = dbq.getStatement().executeQuery();
                    while(rs.next()) {
                        // The integer columns visibility and active_status become booleans, where
                        // any value above 0 counts as true.
                        ExamRecord exam = new ExamRecord(rs.getInt("id"),
                            rs.getString("code"),
                            rs.getString("title"),
                            rs.getString("version"),
                            rs.getLong("start_time"),
                            rs.getString("start_timezone"),
                            rs.getInt("visibility") > 0,
                            rs.getInt("active_status") > 0,
                            rs.getLong("time_added"),
                            rs.getLong("last_updated"),
                            rs.getLong("file_size"),
                            rs.getString("exam_paper_flow"));

                        exams.add(exam);
                        examEntries.add(exam);
                    }

                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(AppUtil.mainFrame, "An Error occured while loading the exams list.\nThe list of exams may be incomplete.", "Exams Loading Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                AppUtil.showError(dbq.getError());
            }
            dbq.close();
            // Hiding the reporting items when no exams loaded means the picker is never opened
            // with an empty list. Both lists receive the same rows above, so after a load the two
            // items are shown or hidden together.
            if (exams.size() == 0) {
                buildReportsItem.setVisible(false);
            } else {
                buildReportsItem.setVisible(true);
            }
            if (examEntries.size() == 0) {
                graphStatsItem.setVisible(false);
            } else {
                graphStatsItem.setVisible(true);
            }
        }
    }

    /**
     * The remaining ExamListView callbacks are deliberately empty; this menu reacts only to
     * onProgress.
     */
    @Override
    public final void onMessage(Object msg) {}
    @Override
    public final void onEvent(int eventType, ColumnKind eventTarget, Object... data) {}
    @Override
    public final void onFailure(Object msg) {}
}
