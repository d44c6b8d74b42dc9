/*
 * A single shared Swing panel showing one examinee group. The group details sit on top, and below
 * them are the group's members in a table beside a sidebar of action buttons, with a vertical
 * split pane between the two parts. The constructor registers the panel with the main frame and
 * builds an empty table model. showGroup stores a group and redraws the labels, details rows,
 * button states and count. reloadGroup re-reads the group and its member count from the database
 * and then calls showGroup. Button clicks pass the group, the selected examinee or the model to
 * ExamAndExamineeActions.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public final class GroupManagerPanel extends JPanel implements ManagerEventListener, OptionCallback, ExamListView, ActionListener {

    /**
     * The one panel, created by the first getInstance call.
     */
    private static GroupManagerPanel      instance;
    /**
     * The group on display. It is null until showGroup receives one, and almost every button
     * action reads it.
     */
    private               Group                  group;
    private FixedSizePanel3 topPanel;
    private JPanel                              detailsContainer;
    private JPanel bottomPanel;
    private JPanel                              tablePanel;
    private JTable                              examineeTable;
    private JLabel                              groupTitleLabel;
    private JLabel                              examineesTitleLabel;
    private JSplitPane                   splitPane;
    /**
     * The width given to each details label, measured from the longest label text so that all the
     * values line up.
     */
    private int                                 labelWidth;
    private ExamineeTableModel4 examineeModel;
    /**
     * Package-visible so that ScrollToTopTask can reset its scroll position.
     */
    JScrollPane detailsScrollPane;
    private JButton addExamineesButton;
    private JButton addMultipleButton;
    private JButton addFileMatchButton;
    private JButton addGroupsButton;
    private JButton examineeDetailsButton;
    private JButton removeButton;
    private JButton                     mapExamButton;
    private JButton deleteExamineesButton;
    private JButton managePermissionsButton;
    private JButton generateCardsButton;
    private JButton generateReportButton;
    private JLabel                      countLabel;

    private GroupManagerPanel() {
        super(new BorderLayout());
        // Registers with the main frame both as a change listener and as a list view. The listener
        // callbacks further down are where those registrations reach this panel.
        AppUtil.mainFrame.addChangeListener((ManagerEventListener) this);
        AppUtil.mainFrame.addSelectedItem((ExamListView) this);
        GroupManagerPanel self = this;
        this.topPanel = new FixedSizePanel3(self, new BorderLayout());
        self.topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel topLabelPanel = new JPanel(new BorderLayout());
        
        topLabelPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, AppUtil.borderColor), BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        topLabelPanel.setBackground(new Color(11184810));
        self.groupTitleLabel = new JLabel();
        self.groupTitleLabel.setOpaque(false);
        // A bold copy of the label's own font, keeping its family and size.
        self.groupTitleLabel.setFont(new Font(self.groupTitleLabel.getFont().getName(), Font.BOLD, self.groupTitleLabel.getFont().getSize()));
        topLabelPanel.add(self.groupTitleLabel);
        self.detailsContainer = new JPanel();
        self.detailsContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        self.detailsContainer.setLayout(new BoxLayout(self.detailsContainer, BoxLayout.PAGE_AXIS));
        self.detailsScrollPane = AppUtil.styleScrollPane(new JScrollPane(self.detailsContainer));
        self.detailsScrollPane.setBorder(null);
        self.topPanel.add(topLabelPanel, BorderLayout.NORTH);
        self.topPanel.add(self.detailsScrollPane, BorderLayout.CENTER);
        this.bottomPanel = new JPanel(new BorderLayout());
        self.bottomPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel bottomLabelPanel = new JPanel(new BorderLayout());
        
        bottomLabelPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, AppUtil.borderColor), BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        bottomLabelPanel.setBackground(new Color(11184810));
        self.examineesTitleLabel = new JLabel();
        self.examineesTitleLabel.setOpaque(false);
        self.examineesTitleLabel.setFont(new Font(self.examineesTitleLabel.getFont().getName(), Font.BOLD, self.examineesTitleLabel.getFont().getSize()));
        bottomLabelPanel.add(self.examineesTitleLabel);
        self.tablePanel = new JPanel(new BorderLayout());
        self.tablePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        self.addExamineesButton = new JButton("Add Examinees to Group");
        self.addMultipleButton = new JButton("Add Multiple Examinees");
        self.addFileMatchButton = new JButton("Add File-Matching Examinees");
        self.addGroupsButton = new JButton("Add Groups to Group");
        self.mapExamButton = new JButton("Map Group to Exam");
        self.examineeDetailsButton = new JButton("Examinee Full Details");
        self.removeButton = new JButton("Remove from Group");
        self.deleteExamineesButton = new JButton("Delete Group Examinees");
        self.managePermissionsButton = new JButton("Manage Exam Permissions");
        self.generateCardsButton = new JButton("Generate Exam Cards");
        self.generateReportButton = new JButton("Generate Report");
        self.addFileMatchButton.setToolTipText("Add Examinees who match a property from a file");
        self.generateCardsButton.setToolTipText("Generate Examinee Exam Cards");
        // Remove and details need a selected examinee, so they start off. The table model turns
        // them on when a row is touched.
        self.removeButton.setEnabled(false);
        self.examineeDetailsButton.setEnabled(false);
        // Deleting examinees outright is limited to admins. showGroup applies this rule again,
        // together with the member count, for each group it displays.
        if (!CurrentUser.isAdmin()) {
            self.deleteExamineesButton.setEnabled(false);
        }
        self.addExamineesButton.addActionListener(self);
        self.addMultipleButton.addActionListener(self);
        self.addFileMatchButton.addActionListener(self);
        self.addGroupsButton.addActionListener(self);
        self.removeButton.addActionListener(self);
        self.examineeDetailsButton.addActionListener(self);
        self.mapExamButton.addActionListener(self);
        self.deleteExamineesButton.addActionListener(self);
        self.managePermissionsButton.addActionListener(self);
        self.generateCardsButton.addActionListener(self);
        self.generateReportButton.addActionListener(self);
        JPanel examineeTableContainer = new JPanel(new BorderLayout());
        // The model is built while group is still null, so it starts empty and runs no query.
        self.examineeModel = new ExamineeTableModel4(self, self.group);
        self.examineeTable = new JTable(self.examineeModel);
        // Single selection keeps exactly one examinee in play for the remove and details actions.
        self.examineeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        self.examineeTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
        JScrollPane tableScrollPane = AppUtil.styleScrollPane(new JScrollPane(self.examineeTable));
        tableScrollPane.setBorder(null);
        examineeTableContainer.add(tableScrollPane);
        // The sidebar exists before fitButtonWidth reads its preferred width of 200, which makes
        // every button the same width.
        SidebarPanel3 sidePanel = new SidebarPanel3(self);
        sidePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.PAGE_AXIS));
        // Placeholder text that showGroup replaces with the loaded row count.
        self.countLabel = new JLabel("0 on list.");
        sidePanel.add(fitButtonWidth(self.addExamineesButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(self.addMultipleButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(self.addFileMatchButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(self.addGroupsButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(self.mapExamButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(self.managePermissionsButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(this.examineeDetailsButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(self.removeButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(self.deleteExamineesButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(self.generateCardsButton, sidePanel));
        sidePanel.add(Box.createVerticalStrut(5));
        sidePanel.add(fitButtonWidth(self.generateReportButton, sidePanel));
        // The glue pushes the count label to the bottom of the sidebar.
        sidePanel.add(Box.createVerticalGlue());
        sidePanel.add(self.countLabel);
        self.tablePanel.add(examineeTableContainer, BorderLayout.CENTER);
        self.tablePanel.add(sidePanel, BorderLayout.EAST);
        self.bottomPanel.add(bottomLabelPanel, BorderLayout.NORTH);
        self.bottomPanel.add(self.tablePanel, BorderLayout.CENTER);
        // The split places topPanel above bottomPanel. A resize weight of 0 gives any extra height
        // to the examinee table.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeWeight(0.0d);
        splitPane.setDividerLocation(0.5d);
        add(splitPane);
    }

    /**
     * Creates the panel lazily on first use and returns that same panel on every later call.
     */
    public static GroupManagerPanel getInstance() {
        if (instance == null) {
            instance = new GroupManagerPanel();
        }
        return instance;
    }

    /**
     * The table model calls this whenever it loads or clears rows, so the remove and details
     * buttons are off until a row is touched again.
     */
    public final void disableSelectionActions() {
        this.removeButton.setEnabled(false);
        this.examineeDetailsButton.setEnabled(false);
    }

    public final void enableSelectionActions() {
        this.removeButton.setEnabled(true);
        this.examineeDetailsButton.setEnabled(true);
    }

    /**
     * Fixes the preferred, minimum and maximum size to the sidebar's width and the button's own
     * height, so BoxLayout neither stretches nor shrinks it. For example, a button 90 wide and 26
     * high becomes 200 by 26.
     */
    private static JButton fitButtonWidth(JButton button, SidebarPanel3 sidePanel) {
        button.setAlignmentX(Component.LEFT_ALIGNMENT);
        button.setPreferredSize(new Dimension(sidePanel.getPreferredSize().width, button.getPreferredSize().height));
        button.setMaximumSize(new Dimension(sidePanel.getPreferredSize().width, button.getPreferredSize().height));
        button.setMinimumSize(new Dimension(sidePanel.getPreferredSize().width, button.getPreferredSize().height));
        return button;
    }

    /**
     * Builds one details row: the label widened to labelWidth, a 10-pixel gap, the value, then
     * glue. labelWidth must already be set, as showGroup does. Capping the maximum at the
     * preferred size stops the vertical BoxLayout from stretching rows to fill the height.
     */
    private JComponent createLabeledRow(JComponent label, JComponent value) {
        label.setPreferredSize(new Dimension(this.labelWidth, label.getPreferredSize().height));
        Box row = Box.createHorizontalBox();
        row.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        row.add(label);
        row.add(Box.createHorizontalStrut(10));
        row.add(value);
        row.add(Box.createHorizontalGlue());
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        row.setMaximumSize(row.getPreferredSize());
        return row;
    }

    public final void showGroup(Group examineeGroup) {
        // A null argument redisplays the current group
        if (examineeGroup == null) {
            examineeGroup = this.group;
        } else {
            this.group = examineeGroup;
        }
        // With no group, or a group without a name, nothing is drawn here. The status bar is
        // hidden and all panels are refreshed instead.
        if (examineeGroup == null || examineeGroup.getName() == null) {
            AppUtil.mainFrame.hideStatusBar();
            AppUtil.mainFrame.refreshAllPanels();
            return;
        }
        try {
            this.groupTitleLabel.setText("Group details for \"" + examineeGroup.getName() + "\"");
            // The table is loaded before the count label is set at the end, so getRowCount
            // reflects this group.
            this.examineeModel.loadGroup(examineeGroup);
            this.examineesTitleLabel.setText("Examinees belonging to the group - \"" + examineeGroup.getName() + "\"");
            // The details are rebuilt from scratch on every call, so rows from the previous group
            // don't pile up.
            this.detailsContainer.removeAll();
            // labelWidth is measured from the longest label text before any row is built.
            this.labelWidth = AppUtil.styleLabel(new JLabel("Group Examinees Count: ")).getPreferredSize().width;
            this.detailsContainer.add(createLabeledRow(AppUtil.styleLabel(new JLabel("Group Name: ")), new JLabel(examineeGroup.getName())));
            this.detailsContainer.add(createLabeledRow(AppUtil.styleLabel(new JLabel("Group Description: ")), new JLabel(examineeGroup.getDescription())));
            if (CurrentUser.isAdmin()) {
                // A null creator name throws here, and the catch ends the update with the later
                // rows missing.
                this.detailsContainer.add(createLabeledRow(AppUtil.styleLabel(new JLabel("Group Creator: ")), new JLabel(examineeGroup.getOwnerFullName().toUpperCase() + " [" + examineeGroup.getOwnerUsername().toUpperCase() + "]")));
            }
            this.detailsContainer.add(createLabeledRow(AppUtil.styleLabel(new JLabel("Group Examinees Count: ")), new JLabel(String.valueOf(examineeGroup.getExamineeCount()))));
            this.detailsContainer.add(Box.createVerticalGlue());
            this.detailsContainer.revalidate();
            this.detailsContainer.repaint();
            // Both buttons are recomputed for each group. Delete needs an admin and at least one
            // member, while permissions need only members.
            this.deleteExamineesButton.setEnabled(CurrentUser.isAdmin() && examineeGroup.getExamineeCount() > 0);
            this.managePermissionsButton.setEnabled(examineeGroup.getExamineeCount() > 0);
            // The scroll reset is queued on the event thread so that it runs after the current
            // update has finished.
            SwingUtilities.invokeLater(new ScrollToTopTask(this));
            // The count shown is the number of loaded table rows, which can differ from the
            // group's stored examinee count.
            this.countLabel.setText(this.examineeModel.getRowCount() + " on list.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires this.group to be set, because it reads the group's id to build the query. The query
     * counts members with a left join and fetches the owner's full name and username. Only the
     * first row is read, and its values replace the cached group.
     */
    public final void reloadGroup() {
        // Non-admins only match groups they own. The left join gives a group with no members its
        // row with cnt 0.
        DatabaseQuery query = new DatabaseQuery("SELECT `groups`.*, CONCAT(app_users.firstname, ' ', app_users.lastname) AS fullname, app_users.username, COUNT(group_examinees.fkgroup) AS cnt FROM `groups` LEFT JOIN group_examinees ON `groups`.id = group_examinees.fkgroup INNER JOIN app_users ON app_users.id = `groups`.fkapp_users WHERE `groups`.id = " + group.getId() + (CurrentUser.isAdmin() ? "" : " AND `groups`.fkapp_users = " + CurrentUser.id));
        if (query.prepare()) {
            try (ResultSet resultSet = query.getStatement().executeQuery()) {
                resultSet.next();
                this.group = new Group(resultSet.getLong("id"), resultSet.getString("name"), resultSet.getString("description"), resultSet.getInt("fkapp_users"), resultSet.getString("fullname"), resultSet.getString("username"));
                this.group.setExamineeCount(resultSet.getInt("cnt"));
                // No admin check is applied here, but showGroup, called next, sets this button
                // again with the admin rule.
                this.deleteExamineesButton.setEnabled(resultSet.getInt("cnt") > 0);
                resultSet.close();
                showGroup(this.group);
            } catch (Exception e) {
                e.printStackTrace();
                // When the read fails, or the query can't be prepared below, the whole frame is
                // refreshed instead of showing this group.
                AppUtil.mainFrame.refreshAllPanels();
            }
        } else {
            AppUtil.mainFrame.refreshAllPanels();
        }
        // Closed on every path, after the try-with-resources result has closed.
        query.close();
    }

    /**
     * Dispatches on the clicked button. Only the add-examinees and add-groups actions get a
     * callback task that reloads this group when it runs.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.addExamineesButton) {
            ExamAndExamineeActions.showAddExamineesToGroupDialog(this.group, new AddExamineesCallback(this));
        } else if (e.getSource() == this.addMultipleButton) {
            // This panel is passed to the picker as its callback, and onResult handles the
            // ExamineePickerSelection result.
            new ExamineePickerDialog(this, AppUtil.mainFrame, "Choose Examinees to add to the Group - " + this.group.getName(), true, "Add Selected to Group").showDialog();
        } else if (e.getSource() == this.addFileMatchButton) {
            ExamAndExamineeActions.matchExistingExaminees(this.group);
        } else if (e.getSource() == this.addGroupsButton) {
            ExamAndExamineeActions.addGroupsToGroup(this.group, new AddGroupsCallback(this));
        } else if (e.getSource() == this.mapExamButton) {
            ExamAndExamineeActions.mapGroupToExam(this.group);
        } else if (e.getSource() == this.removeButton) {
            // Remove and details read the examinee last touched in the table, and their buttons
            // are enabled only after such a touch.
            ExamAndExamineeActions.removeExamineeFromGroup(this.group.getId(), this.examineeModel.getSelectedExaminee().getExamineeId());
        } else if (e.getSource() == this.examineeDetailsButton) {
            AppUtil.mainFrame.showExamineePanel(this.examineeModel.getSelectedExaminee());
        } else if (e.getSource() == this.deleteExamineesButton) {
            ExamAndExamineeActions.completelyDeleteExaminees(this.group);
        } else if (e.getSource() == this.managePermissionsButton) {
            ExamAndExamineeActions.showExamStartPermissions((Identifiable) this.group);
        } else if (e.getSource() == this.generateCardsButton) {
            ExamAndExamineeActions.generateExamCards(this.examineeModel);
        } else if (e.getSource() == this.generateReportButton) {
            // The report title embeds the group through its string form.
            ExamAndExamineeActions.generateReport(AppUtil.mainFrame, this.examineeModel, "A Report showing all Examinees belonging to the Group - \"" + this.group + "\"", ExportFormat.PDF, null);
        }
    }

    /**
     * Acts only while the panel is on screen, and only for examinee table events. The membership
     * is reloaded, its row count becomes the group's count, and the panel is redrawn.
     */
    @Override
    public final void onSelectionChanged(TableEvent displayMode, TableType scopeLevel) {
        if (isShowing() && displayMode == TableEvent.TABLE && scopeLevel == TableType.EXAMINEE) {
            this.examineeModel.loadGroup(this.group);
            // The count is copied from the freshly loaded table before showGroup, which then shows
            // it among the details.
            this.group.setExamineeCount(this.examineeModel.getRowCount());
            showGroup(this.group);
        }
    }

    /**
     * A progress value of 3 re-reads the group from the database, but only while the panel is on
     * screen.
     */
    @Override
    public final void onProgress(int progress) {
        if (progress == 3 && isShowing()) {
            reloadGroup();
        }
    }

    @Override
    public final void onMessage(Object message) {
        if (message instanceof Group) {
            // Any Group message triggers the same reload as progress 3.
            onProgress(3);
        }
    }

    @Override
    public final void onEvent(int eventId, ColumnKind kind, Object... details) {
    }

    /**
     * Turns a picker selection into an array of ids and adds those examinees to the current group,
     * reporting success or the returned error in a dialog. An empty selection does nothing.
     */
    @Override
    public final void onResult(String eventName, List tag) {
        if (eventName.equals("ExamineePickerSelection")) {
            // The ids keep the picker's order, and every element must be an Examinee or the cast
            // throws.
            long[] ids = new long[tag.size()];
            int i = 0;
            for (Object e : tag) {
                ids[i] = ((Examinee) e).getExamineeId();
                i++;
            }
            if (!tag.isEmpty()) {
                ImportResult result = ExamAndExamineeActions.addExamineesToGroup(this.group.getId(), ids);
                if (result.isSuccess()) {
                    JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process completed successfully!", "Done", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(AppUtil.mainFrame, result.getMessage(), result.getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    @Override
    public final void onFailure(Object error) {
    }
}
