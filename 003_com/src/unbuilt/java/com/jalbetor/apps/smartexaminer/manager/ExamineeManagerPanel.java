/*
 * Builds one shared examinee screen: a details section with photo, fixed fields and extra fields,
 * a table of mapped exams with its action buttons, and a table of groups with its own buttons,
 * stacked in two nested vertical split panes. getInstance creates it once, and the constructor
 * subscribes it to the main frame's change events. showExaminee loads an examinee into both table
 * models, the titles and labels, then queues the extra-field rows, the photo and a scroll reset on
 * the event thread. Every button and menu item reports to actionPerformed, which dispatches by
 * source to static action helpers or the connection manager, using the current examinee and the
 * selected table row.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

/**
 * Serves as the action listener for all of its own buttons and menu items, and receives manager
 * events through the overridden callbacks near the end.
 */
public final class ExamineeManagerPanel extends JPanel implements ManagerEventListener, ExamListView, ActionListener {
    /**
     * The examinee on screen; null until the first showExaminee call, which is also the value both
     * table models receive in the constructor.
     */
    private Examinee examinee;
    /**
     * Upper split, holding the details section above the exam section.
     */
    private JSplitPane topSplit;
    /**
     * Outer split, holding topSplit above the group section.
     */
    private JSplitPane outerSplit;
    private JTable examTable;
    private JTable groupTable;
    private JPanel detailsPanel;
    private JPanel examPanel;
    private JPanel groupPanel;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ExamineeManagerPanel instance;

    private JLabel detailsTitle;
    private JLabel examTitle;
    private JLabel groupTitle;

    /**
     * Last photo put on photoLabel, assigned inside the task that showExaminee queues.
     */
    private ImageIcon photo;
    private JLabel photoLabel;

    private ExamTableModel2 examModel;
    private GroupTableModel groupModel;

    private JButton mapNewButton;
    private JButton unmapButton;
    private JButton startButton;
    private JButton mappingDetailsButton;
    private JButton clearResultButton;
    private JButton reloadButton;
    private JButton seeResultButton;
    private JButton examReportButton;
    private JButton clearBackupButton;
    private JButton monitorButton;

    private JButton addToGroupButton;
    private JButton removeFromGroupButton;
    private JButton groupReportButton;
    /**
     * Show text in the form "N on list." as set by setExamCount and setGroupCount.
     */
    private JLabel examCountLabel, groupCountLabel;
    private JButton changeImageButton;
    private JButton updateDetailsButton;
    private JLabel firstnameLabel;
    private JLabel middlenameLabel;
    private JLabel lastnameLabel;
    private JLabel genderLabel;
    private JLabel passcodeLabel;
    private JLabel codeLabel;
    private JLabel birthdateLabel;
    private JLabel activeLabel;
    private JLabel timeAddedLabel;
    private JLabel emailLabel;
    private JLabel phoneLabel;
    /**
     * Holds one row per additional field of the shown examinee; it is emptied and refilled on
     * every showExaminee call.
     */
    private JPanel extraDetailsPanel;
    /**
     * ScrollToTopTask2 reads this field directly, which needs this package-level visibility.
     */
    JScrollPane detailsScroll;
    /**
     * Caption width that createRow applies to every label; the constructor replaces the 100
     * default with the styled width of the "Examinee Passcode: " caption.
     */
    private int labelWidth = 100;
    /**
     * Static int, so it stays 0 until other code assigns it; showExaminee uses it as a floor for
     * labelWidth.
     */
    public static int labelWidthLimit;
    /**
     * The six exam buttons whose actions read the selected exam, switched together by
     * enableExamButtons and disableExamButtons; Map New, Reload, Generate Report and Monitor are
     * not in it.
     */
    private ArrayList examButtons = new ArrayList();
    /**
     * Popup opened by the Change Image button rather than attached to any component, offering a
     * file or a webcam source.
     */
    private JPopupMenu imageMenu;
    private JMenuItem fromFileItem;
    private JMenuItem fromWebcamItem;

    /**
     * Private, so instances come only from getInstance; builds the entire widget tree once, with
     * no examinee shown until showExaminee runs.
     */
    private ExamineeManagerPanel() {
        super(new BorderLayout());
        // AppUtil.mainFrame must already exist when getInstance first runs, since it is
        // dereferenced here.
        AppUtil.mainFrame.addChangeListener((ManagerEventListener) this);

        this.detailsPanel = new DetailsPanel(this,new BorderLayout());
        this.detailsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel titlePanel = new JPanel();
        this.detailsTitle = new JLabel();
        AppUtil.stylePanel(this.detailsTitle, titlePanel);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

        // Left alignment (0.0) for topRow and extraDetailsPanel keeps both children of the
        // vertical BoxLayout on the same left edge.
        JPanel topRow = new JPanel(new BorderLayout());
        topRow.setAlignmentX(0.0F);

        JPanel eastPanel = new JPanel(new GridBagLayout());
        BorderLayout northLayout = new BorderLayout();
        northLayout.setVgap(10);
        JPanel northPanel = new FixedWidthPanel2(this,northLayout);
        northPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));
        this.photoLabel = new JLabel();
        // The photo box takes the 270-pixel width from FixedWidthPanel2 and a 255-pixel height;
        // minimum and maximum are pinned to that same size, so the box keeps its size when the
        // window resizes.
        photoLabel.setPreferredSize(new Dimension(northPanel.getPreferredSize().width, 255));
        photoLabel.setMinimumSize(photoLabel.getPreferredSize());
        photoLabel.setMaximumSize(photoLabel.getPreferredSize());
        photoLabel.setBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1));
        northPanel.add(this.photoLabel, BorderLayout.CENTER);

        changeImageButton = new JButton("Change Image");
        changeImageButton.addActionListener(this);
        updateDetailsButton = new JButton("Update Details");
        updateDetailsButton.addActionListener(this);

        // Change Image and Update Details share one row of two equal cells with 5-pixel gaps,
        // under the photo.
        JPanel buttonBar = new JPanel(new GridLayout(1, 2, 5, 5));
        buttonBar.add(changeImageButton);
        buttonBar.add(updateDetailsButton);
        northPanel.add(buttonBar, BorderLayout.SOUTH);

        this.imageMenu = new JPopupMenu();
        fromFileItem = new JMenuItem("Change Image from File");
        fromWebcamItem = new JMenuItem("Change Image from Webcam");
        imageMenu.add(fromFileItem);
        imageMenu.add(fromWebcamItem);

        fromFileItem.addActionListener(this);
        fromWebcamItem.addActionListener(this);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        firstnameLabel = new JLabel();
        middlenameLabel = new JLabel();
        lastnameLabel = new JLabel();
        emailLabel = new JLabel();
        phoneLabel = new JLabel();
        genderLabel = new JLabel();
        codeLabel = new JLabel();
        passcodeLabel = new JLabel();
        birthdateLabel = new JLabel();
        activeLabel = new JLabel();
        timeAddedLabel = new JLabel();

        // Caption width is measured once here, before any row is built, because createRow reads
        // labelWidth at the moment it is called.
        this.labelWidth = AppUtil.styleLabel(new JLabel("Examinee Passcode: ")).getPreferredSize().width;

        panel.add(createRow(AppUtil.styleLabel(new JLabel("Firstname: ")), firstnameLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Middlename: ")), middlenameLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Lastname: ")), lastnameLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Email: ")), emailLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Phone Number: ")), phoneLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Gender: ")), genderLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Examinee Code/ID: ")), codeLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Examinee Passcode: ")), this.passcodeLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Date of Birth: ")), birthdateLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Active Status: ")), activeLabel));
        panel.add(createRow(AppUtil.styleLabel(new JLabel("Time Added: ")), timeAddedLabel));
        panel.add(Box.createVerticalGlue());
        AppUtil.addToGrid(northPanel, 0, 0, 1, 1, 1, 0, eastPanel);
        AppUtil.addToGrid(new JLabel(""), 1, 0, 1, 1, 1, 1, eastPanel);
        // The photo column sits on the east side while the field rows fill the rest of the row.
        topRow.add(eastPanel, BorderLayout.EAST);
        topRow.add(panel, BorderLayout.CENTER);

        this.extraDetailsPanel = new JPanel();
        this.extraDetailsPanel.setLayout(new BoxLayout(this.extraDetailsPanel, BoxLayout.PAGE_AXIS));
        this.extraDetailsPanel.setAlignmentX(0.0F);

        contentPanel.add(topRow);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(this.extraDetailsPanel);

        this.detailsScroll = new JScrollPane(contentPanel);
        this.detailsScroll.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        this.detailsPanel.add(titlePanel, BorderLayout.NORTH);
        this.detailsPanel.add(this.detailsScroll, BorderLayout.CENTER);

        this.examPanel = new MappingPanel(this,new BorderLayout());
        this.examPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel examTitlePanel = new JPanel();
        this.examTitle = new JLabel();
        AppUtil.stylePanel(this.examTitle, examTitlePanel);

        JPanel examCenterPanel = new JPanel(new BorderLayout());
        examCenterPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        this.examCountLabel = new JLabel("0 on list.");
        // The model starts with the still-null examinee; showExaminee later passes the real one
        // through setExaminee.
        this.examModel = new ExamTableModel2(this,this.examinee);
        this.examTable = new JTable(this.examModel);
        this.examTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.examTable.setDefaultRenderer(Object.class, new AlignedCellRenderer(3));
        this.examTable.getColumnModel().getColumn(4).setCellRenderer(new AlignedCellRenderer(Alignment.RIGHT));

        // Only column 4 can be sorted, and NumberComparator2 orders it by numeric value rather
        // than by text; header clicks on columns 0 to 3 change nothing.
        TableRowSorter sorter = new TableRowSorter(this.examModel);
        sorter.setComparator(4, new NumberComparator2(this));
        sorter.setSortable(0, false);
        sorter.setSortable(1, false);
        sorter.setSortable(2, false);
        sorter.setSortable(3, false);
        sorter.setSortable(4, true);
        this.examTable.setRowSorter(sorter);

        // ExamButtonBar is 180 pixels wide, which addButtonTo below takes as the width of each
        // button.
        JPanel examButtonPanel = new ExamButtonBar(this);
        examButtonPanel.setLayout(new BoxLayout(examButtonPanel, BoxLayout.PAGE_AXIS));
        examButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

        this.mapNewButton = new JButton("Map New Exam");
        this.unmapButton = new JButton("Unmap Exam");
        this.startButton = new JButton("Start Exam");
        this.monitorButton = new JButton("Monitor this Exam");
        this.mappingDetailsButton = new JButton("More Mapping Details");
        this.seeResultButton = new JButton("See Exam Result");
        this.clearResultButton = new JButton("Clear Result");
        this.clearBackupButton = new JButton("Clear Backup File");
        this.reloadButton = new JButton("Reload");
        this.examReportButton = new JButton("Generate Report");

        // Buttons that work on a selected exam start disabled; enableExamButtons turns the
        // examButtons list on later, but Monitor is outside that list.
        this.unmapButton.setEnabled(false);
        this.startButton.setEnabled(false);
        this.monitorButton.setEnabled(false);
        this.clearResultButton.setEnabled(false);
        this.clearBackupButton.setEnabled(false);
        this.mappingDetailsButton.setEnabled(false);
        this.seeResultButton.setEnabled(false);

        this.mapNewButton.addActionListener(this);
        this.unmapButton.addActionListener(this);
        this.startButton.addActionListener(this);
        this.monitorButton.addActionListener(this);
        this.clearResultButton.addActionListener(this);
        this.clearBackupButton.addActionListener(this);
        this.mappingDetailsButton.addActionListener(this);
        this.reloadButton.addActionListener(this);
        this.seeResultButton.addActionListener(this);
        this.examReportButton.addActionListener(this);

        examButtons.add(unmapButton);
        examButtons.add(startButton);
        examButtons.add(mappingDetailsButton);
        examButtons.add(clearResultButton);
        examButtons.add(clearBackupButton);
        examButtons.add(seeResultButton);

        // The order of these calls sets the top-to-bottom order of the buttons in the column.
        addButtonTo(this.mapNewButton, examButtonPanel);
        addButtonTo(this.unmapButton, examButtonPanel);
        addButtonTo(this.startButton, examButtonPanel);
        addButtonTo(this.mappingDetailsButton, examButtonPanel);
        addButtonTo(this.seeResultButton, examButtonPanel);
        addButtonTo(this.clearResultButton, examButtonPanel);
        addButtonTo(this.clearBackupButton, examButtonPanel);
        addButtonTo(this.examReportButton, examButtonPanel);
        addButtonTo(this.reloadButton, examButtonPanel);

        // Glue takes up the spare height so the count label sits at the bottom of the button
        // column.
        examButtonPanel.add(Box.createVerticalGlue());
        examButtonPanel.add(this.examCountLabel);
        examCenterPanel.add(new JScrollPane(this.examTable), BorderLayout.CENTER);
        examCenterPanel.add(examButtonPanel, BorderLayout.EAST);

        this.examPanel.add(examTitlePanel, BorderLayout.NORTH);
        this.examPanel.add(examCenterPanel, BorderLayout.CENTER);

        this.groupPanel = new GroupListPanel(this,new BorderLayout());
        this.groupPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel groupTitlePanel = new JPanel();
        this.groupTitle = new JLabel();
        AppUtil.stylePanel(this.groupTitle, groupTitlePanel);

        JPanel groupCenterPanel = new JPanel(new BorderLayout());
        groupCenterPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        this.addToGroupButton = new JButton("Add to new Group");
        this.removeFromGroupButton = new JButton("Remove From Group");
        this.groupReportButton = new JButton("Generate Report");

        // Remove From Group starts disabled until enableRemoveFromGroup is called.
        this.removeFromGroupButton.setEnabled(false);
        this.addToGroupButton.addActionListener(this);
        this.removeFromGroupButton.addActionListener(this);
        this.groupReportButton.addActionListener(this);

        this.groupCountLabel = new JLabel("0 on list.");
        // Like the exam model, the group model gets the null examinee until showExaminee runs.
        this.groupModel = new GroupTableModel(this,this.examinee);
        this.groupTable = new JTable(this.groupModel);
        this.groupTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.groupTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
        this.groupTable.getColumnModel().getColumn(2).setCellRenderer(new AlignedCellRenderer(Alignment.RIGHT));

        // GroupButtonBar is fixed at 180 by 100, so each group button is 180 pixels wide.
        JPanel groupButtonPanel = new GroupButtonBar(this);
        groupButtonPanel.setLayout(new BoxLayout(groupButtonPanel, BoxLayout.PAGE_AXIS));
        groupButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

        addButtonTo(this.addToGroupButton, groupButtonPanel);
        addButtonTo(this.removeFromGroupButton, groupButtonPanel);
        addButtonTo(this.groupReportButton, groupButtonPanel);

        groupButtonPanel.add(Box.createVerticalGlue());
        groupButtonPanel.add(this.groupCountLabel);

        groupCenterPanel.add(new JScrollPane(this.groupTable), BorderLayout.CENTER);
        groupCenterPanel.add(groupButtonPanel, BorderLayout.EAST);

        this.groupPanel.add(groupTitlePanel, BorderLayout.NORTH);
        this.groupPanel.add(groupCenterPanel, BorderLayout.CENTER);

        // With a resize weight of 0.9 the details side gets 90% of any extra height and the exam
        // side 10%.
        this.topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.detailsPanel, this.examPanel);
        this.topSplit.setOneTouchExpandable(true);
        this.topSplit.setResizeWeight(0.9D);

        // With a resize weight of 0.8 the details-and-exams split gets 80% of any extra height and
        // the group section 20%.
        this.outerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.topSplit, this.groupPanel);
        this.outerSplit.setOneTouchExpandable(true);
        this.outerSplit.setResizeWeight(0.8D);

        add(outerSplit, BorderLayout.CENTER);
    }

    /**
     * Builds the panel on the first call and returns that same object on every later call.
     */
    public static ExamineeManagerPanel getInstance() {
        if (instance == null) {
            instance = new ExamineeManagerPanel();
        }
        return instance;
    }

    public final void enableRemoveFromGroup() {
        this.removeFromGroupButton.setEnabled(true);
    }

    public final void disableRemoveFromGroup() {
        this.removeFromGroupButton.setEnabled(false);
    }

    /**
     * Only disables See Exam Result; enableExamButtons is what turns it back on.
     */
    public final void disableSeeResult() {
        this.seeResultButton.setEnabled(false);
    }

    public final void disableMonitor() {
        this.monitorButton.setEnabled(false);
    }

    /**
     * For example, a count of 3 sets the label to "3 on list."; setExamCount builds its text the
     * same way.
     */
    public final void setGroupCount(int count) {
        this.groupCountLabel.setText(new StringBuilder(String.valueOf(count)).append(" on list.").toString());
    }

    public final void setExamCount(int count) {
        this.examCountLabel.setText(new StringBuilder(String.valueOf(count)).append(" on list.").toString());
    }

    /**
     * Sizes the button to the panel's current preferred width and the button's own height, pinning
     * minimum, maximum and preferred to that size so the vertical BoxLayout cannot stretch it; in
     * a 180-wide ExamButtonBar a 25-high button becomes 180 by 25. A 5-pixel strut follows each
     * button.
     */
    private static void addButtonTo(JButton button, JPanel panel) {
        button.setPreferredSize(new Dimension(panel.getPreferredSize().width, button.getPreferredSize().height));
        button.setMaximumSize(button.getPreferredSize());
        button.setMinimumSize(button.getPreferredSize());
        panel.add(button);
        panel.add(Box.createVerticalStrut(5));
    }

    /**
     * Needs a non-null examinee, since every label and title dereferences it; the table models are
     * updated first, then the titles and fixed fields.
     */
    public final void showExaminee(Examinee examinee) {
        this.examinee = examinee;
        this.examModel.setExaminee(examinee);
        this.groupModel.setExaminee(examinee);

        // The titles append the examinee object itself, so its toString supplies the displayed
        // name.
        this.detailsTitle.setText(new StringBuilder("Details for ").append(examinee).toString());
        this.examTitle.setText(new StringBuilder("Active Exams to which ").append(examinee).append(" has been mapped").toString());
        this.groupTitle.setText(new StringBuilder("Groups which ").append(examinee).append(" belongs").toString());

        // Captions and getters pair exactly as written: the Email row shows getNotes, Date of
        // Birth shows getSuffix, and Time Added shows the formatted getDateOfBirth value.
        firstnameLabel.setText(examinee.getFirstName());
        middlenameLabel.setText(examinee.getMiddleName());
        lastnameLabel.setText(examinee.getLastName());
        phoneLabel.setText(examinee.getContact());
        emailLabel.setText(examinee.getNotes());
        genderLabel.setText(examinee.isMale() ? "Male" : "Female");
        codeLabel.setText(examinee.getExamineeCode());
        passcodeLabel.setText(examinee.getAlternateCode());
        birthdateLabel.setText(examinee.getSuffix());
        activeLabel.setText(examinee.isActive() ? "Active" : "Inactive");
        timeAddedLabel.setText(AppUtil.formatTime(examinee.getDateOfBirth(), AppUtil.timeFormat));

        // Old extra rows are removed right away but new ones are added only in the queued task
        // below, so the section is empty until that task runs.
        this.extraDetailsPanel.removeAll();

        // Only raises labelWidth and never lowers it; with 120 and a labelWidthLimit of 150 the
        // extra-field rows use 150, while rows built in the constructor keep their earlier width.
        this.labelWidth = Math.max(this.labelWidth, labelWidthLimit);
        // Fields load on the calling thread before the task is queued, so the task only reads the
        // loaded entries.
        examinee.loadAdditionalFields();
        // The lambda captures the examinee parameter rather than the field, so a later
        // showExaminee call does not change which examinee this pending task reads.
        SwingUtilities.invokeLater(() -> {
            for (Map.Entry<String, String> entry : examinee.getAdditionalFieldEntries()) {
                extraDetailsPanel.add(createRow(AppUtil.styleLabel(new JLabel(new StringBuilder(String.valueOf(entry.getKey())).append(": ").toString())), new JLabel(entry.getValue())));
            }
            extraDetailsPanel.repaint();
            photo = examinee.getPhoto();
            photoLabel.setIcon(photo);
        });
        // invokeLater runs tasks in the order they are queued, so the scroll reset runs after the
        // task above has added the new rows.
        SwingUtilities.invokeLater(new ScrollToTopTask2(this));
    }

    /**
     * Does nothing before any examinee is shown; otherwise it reloads the additional fields and
     * then redraws the entire view through showExaminee.
     */
    public final void refresh() {
        if (this.examinee != null) {
            this.examinee.reloadAdditionalFields();
            showExaminee(this.examinee);
        }
    }

    /**
     * Builds a left-aligned row: caption at the current labelWidth, a 10-pixel gap, the value,
     * then glue. The maximum height is capped at the preferred height so a vertical BoxLayout does
     * not spread rows apart when the panel is taller than its content.
     */
    private JComponent createRow(JComponent label, JComponent value) {
        label.setPreferredSize(new Dimension(this.labelWidth, label.getPreferredSize().height));
        Box row = Box.createHorizontalBox();
        row.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        row.add(label);
        row.add(Box.createHorizontalStrut(10));
        row.add(value);
        row.add(Box.createHorizontalGlue());
        row.setAlignmentX(0.0F);
        row.setMaximumSize(new Dimension(row.getMaximumSize().width, row.getPreferredSize().height));
        return row;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.changeImageButton) {
            this.imageMenu.show(this.changeImageButton, this.changeImageButton.getLocation().x, this.changeImageButton.getLocation().y + this.changeImageButton.getHeight());
        } else if (this.fromFileItem == e.getSource()) {
            // The file item passes mode 1 and the webcam item mode 2 to editExaminee, while Update
            // Details below passes 0.
            ExamAndExamineeActions.editExaminee(examinee,1);
        } else if (this.fromWebcamItem == e.getSource()) {
            ExamAndExamineeActions.editExaminee(examinee,2);
        } else if (e.getSource() == this.mapNewButton) {
            ExamAndExamineeActions.mapExamineeToExam(examinee);
        } else if (e.getSource() == this.addToGroupButton) {
            ExamAndExamineeActions.addExamineeToGroups(examinee);
        } else if (e.getSource() == this.unmapButton) {
            ExamAndExamineeActions.removeExamMapping(this.examModel.getSelectedExam().getId(), this.examinee.getId());
        } else if (e.getSource() == this.mappingDetailsButton) {
            ExamAndExamineeActions.showExamineeMappingInfo(this.examModel.getSelectedExam(), this.examinee);
        } else if (e.getSource() == this.clearResultButton) {
            ExamAndExamineeActions.clearExamResult(this.examModel.getSelectedExam().getId(), this.examinee.getId());
        } else if (e.getSource() == this.clearBackupButton) {
            ExamAndExamineeActions.clearExamBackup(this.examModel.getSelectedExam().getId(), this.examinee.getId());
        } else if (e.getSource() == this.removeFromGroupButton) {
            ExamAndExamineeActions.removeExamineeFromGroup(groupModel.getSelectedGroup().getId(), this.examinee.getId());
        } else if (e.getSource() == this.reloadButton) {
            // Reload feeds the current examinee to the exam model again; the group table is left
            // as it is.
            this.examModel.setExaminee(this.examinee);
        } else if (e.getSource() == this.updateDetailsButton) {
            ExamAndExamineeActions.editExaminee(this.examinee, 0);
        } else if (e.getSource() == this.startButton) {
            ConnectionManager.getInstance().sendExamToClient(this.examinee, this.examModel.getSelectedExam());
        } else if (e.getSource() == this.examReportButton) {
            // For a non-admin user the title is extended with the session's uppercased names,
            // ending like and has been assigned to the user - "FIRST LAST (USER)"; admins get the
            // base title only.
            ExamAndExamineeActions.generateReport(AppUtil.mainFrame,this.examModel, new StringBuilder("All Active Exams to which \"").append(this.examinee.getFullName()).append("\" has been Mapped").append(CurrentUser.isAdmin() ? "" : new StringBuilder(" and has been assigned to the user - \"").append(Session.firstName.toUpperCase()).append(" ").append(Session.lastName.toUpperCase()).append(" (").append(Session.username.toUpperCase()).append(")\"").toString()).toString(), ExportFormat.PDF, null);
        } else if (e.getSource() == this.groupReportButton) {
            ExamAndExamineeActions.generateReport(AppUtil.mainFrame,this.groupModel, new StringBuilder("All Groups which \"").append(this.examinee.getFullName()).append("\" belongs").toString(), ExportFormat.PDF, null);
        } else if (e.getSource() == this.seeResultButton) {
            ExamAndExamineeActions.showExamineeResult(this.examinee, this.examModel.getSelectedExam());
        } else if (e.getSource() == this.monitorButton) {
            // A null channel means the examinee has no live client connection, so the message is
            // shown and the button disabled; otherwise a CaptureFrame is built for the channel and
            // selected exam, prepared, then opened.
            SocketChannel channel = ConnectionManager.getInstance().getChannelOf(this.examinee);
            if (channel == null) {
                JOptionPane.showMessageDialog(AppUtil.mainFrame, "Sorry, the Examinee does not seem to be connected on a client to this Manager", "No Connection", JOptionPane.ERROR_MESSAGE);
                this.monitorButton.setEnabled(false);
            } else {
                CaptureFrame frame = new CaptureFrame(new Pair(channel, this.examinee), this.examModel.getSelectedExam());
                frame.prepare();
                frame.open();
            }
        }
    }

    @Override
    public final void onProgress(int count) {
    }

    @Override
    public final void onMessage(Object value) {
        if (value instanceof Examinee && isShowing() && ((Examinee) value).equals(this.examinee)) {
            showExaminee((Examinee) value);
        }
    }

    @Override
    public final void onEvent(int event, ColumnKind kind, Object... data) {
        if (event == 2 && kind == ColumnKind.IMAGE && isShowing()) {
            if (AppUtil.containsString(this.examinee.getExamineeCode(), (String[]) ((ArrayList) data[0]).toArray(new String[0]))) {
                this.examinee.setFlagged(true);
                this.examinee.refreshPhotoTimestamp();
                showExaminee(this.examinee);
            }
        }
    }

    public final void enableExamButtons() {
        for (Object button : this.examButtons) {
            ((JButton) button).setEnabled(true);
        }
    }

    /**
     * Turns off Start alone, leaving the other exam buttons as they are.
     */
    public final void disableStartButton() {
        this.startButton.setEnabled(false);
    }

    public final void disableExamButtons() {
        for (Object button : this.examButtons) {
            ((JButton) button).setEnabled(false);
        }
    }

    @Override
    public final void onSelectionChanged(TableEvent kind, TableType table) {
        if (isShowing() && kind == TableEvent.TABLE) {
            if (table == TableType.GROUP) {
                this.groupModel.setExaminee(this.examinee);
            } else if (table == TableType.EXAM) {
                this.examModel.setExaminee(this.examinee);
            }
        }
    }
}
