/*
 * Builds one shared examinee view: a details area with a photo and field rows, a table of mapped
 * exams with action buttons, and a table of groups, stacked in two nested vertical split panes.
 * getInstance constructs it once, and construction registers it as a listener on
 * AppUtil.mainFrame. showExaminee fills the fixed labels at once and empties both table models. It
 * then queues two event-thread tasks that add the extra field rows and photo, and afterwards
 * reload the exam and group tables. Every button and menu item reports to actionPerformed, which
 * hands the current examinee and the selected exam or group to ExamAndExamineeActions or
 * ConnectionManager. Incoming examinee messages, image events and table events redraw or reload
 * the view only while it is showing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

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
 * Acts as the listener for all its own buttons and menu items, so actionPerformed tells them apart
 * only by comparing the event source with each field.
 */
public final class ExamineePanel2 extends JPanel implements ManagerEventListener, ExamListView, ActionListener {
    /**
     * Examinee on display; it is null until showExaminee first runs, and reload does nothing while
     * it stays null.
     */
    private Examinee examinee;
    private JSplitPane topSplit, mainSplit;
    private JTable examTable, groupTable;
    private DetailsPanel detailsPanel;
    private ExamPanel examPanel;
    private MinHeightPanel groupPanel;
    /**
     * The constructor is private, so outside this class getInstance is the only way to obtain the
     * panel, and it always hands out this one object.
     */
    private static ExamineePanel2 instance;
    private ToolBar detailsHeader, examHeader, groupHeader;
    private ImageIcon photo;
    private JLabel photoLabel;
    private ExamTableModel2 examModel;
    private GroupTableModel groupModel;
    private JButton generateCardButton, mapExamButton,
            unmapExamButton, startExamButton, mappingDetailsButton, clearResultButton,
            reloadButton, seeResultButton, generateReportButton, clearBackupButton,
            monitorButton, stopExamButton, addToGroupButton, removeFromGroupButton,
            generateGroupReportButton;
    private JLabel examCountLabel, groupCountLabel;
    private JButton changeImageButton, updateDetailsButton;
    private JLabel firstNameLabel, middleNameLabel, lastNameLabel,
            genderLabel, passcodeLabel, codeLabel, birthDateLabel,
            activeLabel, timeAddedLabel, emailLabel, phoneLabel;
    private JPanel infoRows;
    private JScrollPane detailsScroll;
    /**
     * Width forced onto every caption in an info row so that all values start in one column; the
     * constructor sets it from the styled "Examinee Passcode: " caption before any row is made.
     */
    private int labelWidth = 100;
    /**
     * Public lower bound for labelWidth, starting at 0; showExaminee raises labelWidth to it
     * before the extra field rows are built.
     */
    public static int minLabelWidth;
    /**
     * Raw list of the eight exam-row buttons that enableExamButtons and disableExamButtons switch
     * together; the map, reload and report buttons are not in it and are never disabled.
     */
    private ArrayList examButtons = new ArrayList();
    /**
     * Shown under the Change Image button to choose between changing the image from a file or from
     * a webcam.
     */
    private JPopupMenu imagePopup;
    private JMenuItem fileItem, webcamItem;

    /**
     * Builds the details, exam and group areas in that order, then nests them: topSplit holds
     * details over exams, and mainSplit holds topSplit over groups.
     */
    private ExamineePanel2() {
        super(new BorderLayout());
        // AppUtil.mainFrame must already exist here, because the panel registers itself on it
        // before any child component is built.
        AppUtil.mainFrame.addChangeListener((ManagerEventListener) this);

        //Create Details Panel (Used For Detailed Info About a Selected Examinee)
        detailsPanel = new DetailsPanel(this, new BorderLayout());
        detailsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        detailsHeader = new ToolBar("");
        generateCardButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.identityIcon));
        generateCardButton.setToolTipText("Generate Exam Card for this Examinee");
        generateCardButton.addActionListener(this);
        detailsHeader.addButton(generateCardButton);
        //Create Info Rows To Show Different Info About Examinees
        
        JPanel infoContainer = new JPanel();
        infoContainer.setLayout(new BoxLayout(infoContainer, BoxLayout.PAGE_AXIS));
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel pictureContainer = new JPanel(new GridBagLayout());
        BorderLayout layout = new BorderLayout();
        layout.setVgap(10);
        SidePanel2 picturePanel = new SidePanel2(this, layout);
        picturePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));
        photoLabel = new JLabel();
        // SidePanel2 fixes picturePanel's preferred width at 270, so the photo area is 270 by 255
        // pixels; equal minimum, preferred and maximum sizes keep it at that size whatever image
        // is set.
        photoLabel.setPreferredSize(new Dimension(picturePanel.getPreferredSize().width, 255));
        photoLabel.setMinimumSize(photoLabel.getPreferredSize());
        photoLabel.setMaximumSize(photoLabel.getPreferredSize());
        photoLabel.setBorder(BorderFactory.createLineBorder(AppUtil.borderColor, 1));
        picturePanel.add(photoLabel, BorderLayout.CENTER);
        changeImageButton = new JButton("Change Image");
        changeImageButton.addActionListener(this);
        updateDetailsButton = new JButton("Update Details");
        updateDetailsButton.addActionListener(this);
        JPanel buttonBox = new JPanel(new GridLayout(1, 2, 5, 5));
        buttonBox.add(changeImageButton);
        buttonBox.add(updateDetailsButton);
        picturePanel.add(buttonBox, BorderLayout.SOUTH);
        // Both menu items open the examinee editor; actionPerformed passes 1 for fileItem and 2
        // for webcamItem.
        imagePopup = new JPopupMenu();
        fileItem = new JMenuItem("Change Image from File");
        webcamItem = new JMenuItem("Change Image from Webcam");
        imagePopup.add(fileItem);
        imagePopup.add(webcamItem);
        fileItem.addActionListener(this);
        webcamItem.addActionListener(this);
        
        JPanel compactInfoContainer = new JPanel();
        compactInfoContainer.setLayout(new BoxLayout(compactInfoContainer, BoxLayout.PAGE_AXIS));
        firstNameLabel = new JLabel();
        middleNameLabel = new JLabel();
        lastNameLabel = new JLabel();
        emailLabel = new JLabel();
        phoneLabel = new JLabel();
        genderLabel = new JLabel();
        codeLabel = new JLabel();
        passcodeLabel = new JLabel();
        birthDateLabel = new JLabel();
        activeLabel = new JLabel();
        timeAddedLabel = new JLabel();
        
        // This must be set before the createInfoRow calls below, since each call copies labelWidth
        // into its caption's preferred width.
        labelWidth = AppUtil.styleLabel(new JLabel("Examinee Passcode: ")).getPreferredSize().width;
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Firstname: ")), firstNameLabel));
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Middlename: ")), middleNameLabel));
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Lastname: ")), lastNameLabel));         
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Email: ")), emailLabel));         
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Phone Number: ")), phoneLabel));
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Gender: ")), genderLabel));
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Examinee Code/ID: ")), codeLabel));
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Examinee Passcode: ")), passcodeLabel));
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Date of Birth: ")), birthDateLabel));
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Active Status: ")), activeLabel));
        compactInfoContainer.add(createInfoRow(AppUtil.styleLabel(new JLabel("Time Added: ")), timeAddedLabel));        
        // Glue takes any spare height, so the fixed rows stay packed at the top.
        compactInfoContainer.add(Box.createVerticalGlue());
        AppUtil.addToGrid(picturePanel, 0, 0, 1, 1, 1, 0, pictureContainer);
        AppUtil.addToGrid(new JLabel(""), 1, 0, 1, 1, 1, 1, pictureContainer);
        rightPanel.add(pictureContainer, BorderLayout.EAST);
        rightPanel.add(compactInfoContainer, BorderLayout.CENTER);
        // Holds rows for the examinee's additional fields; showExaminee empties and refills it for
        // each examinee.
        infoRows = new JPanel();
        infoRows.setLayout(new BoxLayout(infoRows, BoxLayout.PAGE_AXIS));
        infoRows.setAlignmentX(Component.LEFT_ALIGNMENT);
        infoContainer.add(rightPanel);
        infoContainer.add(Box.createVerticalStrut(5));
        infoContainer.add(infoRows);
        //End Of Info Rows For Examinees

		detailsScroll = AppUtil.styleScrollPane(new JScrollPane(infoContainer));
        detailsScroll.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        detailsPanel.add(detailsHeader, BorderLayout.NORTH);
        detailsPanel.add(detailsScroll, BorderLayout.CENTER);
        //End Of Creating Details Panel


        //Create Middle Panel (Used to View Exams Examinee is Mapped to)
        examPanel = new ExamPanel(this, new BorderLayout());
        examPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        examHeader = new ToolBar("");
        JPanel examContainer = new JPanel(new BorderLayout());
        examContainer.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        examCountLabel = new JLabel("0 on list.");
        
        //Create Table
        examModel = new ExamTableModel2(this, examinee);
        examTable = new JTable(examModel);
        ListSelectionModel listModel = examTable.getSelectionModel();
        listModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // With a row sorter, the visible order can differ from examModel's order; for example,
        // after sorting column 4 the first visible row need not be model row 0.
        TableRowSorter<ExamTableModel2> sorter = new TableRowSorter<>(examModel);
        //Only column 4 is sortable, and it is compared numerically
        sorter.setComparator(4, new NumericComparator2(this));
        sorter.setSortable(0, false);
        sorter.setSortable(1, false);
        sorter.setSortable(2, false);
        sorter.setSortable(3, false);
        sorter.setSortable(4, true);
        examTable.setRowSorter(sorter);

        examTable.setDefaultRenderer(Object.class, new AlignedCellRenderer(3));
        //Right-align column 4
        examTable.getColumnModel().getColumn(4).setCellRenderer(new AlignedCellRenderer(Alignment.RIGHT));

        //Create Panel (Right Side) for Holding Buttons for Performing Different Actions on the selected Exam in the Exam Table
        JPanel sideContainer = new SidebarPanel2(this);
        sideContainer.setLayout(new BoxLayout(sideContainer, BoxLayout.PAGE_AXIS));
        sideContainer.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        unmapExamButton = new JButton("Unmap Exam");
        startExamButton = new JButton("Start Exam");
        stopExamButton = new JButton("Stop Exam");
        monitorButton = new JButton("Monitor this Exam");
        mappingDetailsButton = new JButton("More Mapping Details");
        seeResultButton = new JButton("See Exam Result");
        clearResultButton = new JButton("Clear Result");
        clearBackupButton = new JButton("Clear Backup File");
        mapExamButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.mapIcon));
        reloadButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(AppIcons.refreshIcon));
        generateReportButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.printIcon));
        mapExamButton.setToolTipText("Map New Exam");
        reloadButton.setToolTipText("Reload");
        generateReportButton.setToolTipText("Generate Report");

        
        // The exam-row buttons start disabled and are turned on only through enableExamButtons.
        unmapExamButton.setEnabled(false);
        startExamButton.setEnabled(false);
        stopExamButton.setEnabled(false);
        monitorButton.setEnabled(false);
        clearResultButton.setEnabled(false);
        clearBackupButton.setEnabled(false);
		mappingDetailsButton.setEnabled(false);
        seeResultButton.setEnabled(false);

        mapExamButton.addActionListener(this);
        unmapExamButton.addActionListener(this);
        startExamButton.addActionListener(this);
        stopExamButton.addActionListener(this);
        monitorButton.addActionListener(this);
        clearResultButton.addActionListener(this);
        clearBackupButton.addActionListener(this);
        mappingDetailsButton.addActionListener(this);
        reloadButton.addActionListener(this);
        seeResultButton.addActionListener(this);
        generateReportButton.addActionListener(this);

        examButtons.add(unmapExamButton);
        examButtons.add(startExamButton);
        examButtons.add(stopExamButton);
        examButtons.add(monitorButton);
        examButtons.add(mappingDetailsButton);
        examButtons.add(clearResultButton);
        examButtons.add(clearBackupButton);
        examButtons.add(seeResultButton);

        addButtonToPanel(unmapExamButton, sideContainer);
        addButtonToPanel(startExamButton, sideContainer);
        addButtonToPanel(stopExamButton, sideContainer);
        addButtonToPanel(monitorButton, sideContainer);
        addButtonToPanel(mappingDetailsButton, sideContainer);
        addButtonToPanel(seeResultButton, sideContainer);
        addButtonToPanel(clearResultButton, sideContainer);
        addButtonToPanel(clearBackupButton, sideContainer);
        // Glue pushes the count label to the bottom of the side panel, below all the buttons.
        sideContainer.add(Box.createVerticalGlue());
        sideContainer.add(examCountLabel);
        examHeader.addButton(mapExamButton);
        examHeader.addButton(generateReportButton);
        examHeader.addButton(reloadButton);
        examContainer.add(AppUtil.styleScrollPane(new JScrollPane(examTable)), BorderLayout.CENTER);
        examContainer.add(sideContainer, BorderLayout.EAST);
        examPanel.add(examHeader, BorderLayout.NORTH);
        examPanel.add(examContainer, BorderLayout.CENTER);
        //End of Adding Exam Table
                

        //Start Of Adding Group panel
        groupPanel = new MinHeightPanel(this, new BorderLayout());
        groupPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        groupHeader = new ToolBar("");
        JPanel groupContainer = new JPanel(new BorderLayout());
        groupContainer.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        //Buttons for adding the Examinee to a group and removing it from one
        addToGroupButton = new JButton("Add to new Group");
        removeFromGroupButton = new JButton("Remove From Group");
        generateGroupReportButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.printIcon));
        generateGroupReportButton.setToolTipText("Generate Report");

        // Removal stays off until enableRemoveButton is called; addToGroupButton is never disabled
        // in this class.
        removeFromGroupButton.setEnabled(false);
        
        addToGroupButton.addActionListener(this);
        removeFromGroupButton.addActionListener(this);
        generateGroupReportButton.addActionListener(this);
        groupCountLabel = new JLabel("0 on list.");
        
        //Create Table
        groupModel = new GroupTableModel(this, examinee);
        groupTable = new JTable(groupModel);
        ListSelectionModel listModel2 = groupTable.getSelectionModel();
        listModel2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        groupTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
        groupTable.getColumnModel().getColumn(2).setCellRenderer(new AlignedCellRenderer(Alignment.RIGHT));

        JPanel groupSidePanel = new FixedSizePanel2(this);
        groupSidePanel.setLayout(new BoxLayout(groupSidePanel, BoxLayout.PAGE_AXIS));
        groupSidePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        addButtonToPanel(addToGroupButton, groupSidePanel);
        addButtonToPanel(removeFromGroupButton, groupSidePanel);
        groupSidePanel.add(Box.createVerticalGlue());
        groupSidePanel.add(groupCountLabel);
        groupHeader.addButton(generateGroupReportButton);
        groupContainer.add(AppUtil.styleScrollPane(new JScrollPane(groupTable)), BorderLayout.CENTER);
        groupContainer.add(groupSidePanel, BorderLayout.EAST);
        groupPanel.add(groupHeader, BorderLayout.NORTH);
        groupPanel.add(groupContainer, BorderLayout.CENTER);
        //End of Adding Group Table

        //Create Vertical Split Panes to divide the Details, Exam and Group panels
        topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, detailsPanel, examPanel);
        topSplit.setOneTouchExpandable(true);
        topSplit.setResizeWeight(0.9);

        // Dragging the top divider stops at the 120-pixel minimum height of DetailsPanel and the
        // 250-pixel minimum of ExamPanel.
        mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topSplit, groupPanel);
        mainSplit.setOneTouchExpandable(true);
        mainSplit.setResizeWeight(0.8);

        this.add(mainSplit, BorderLayout.CENTER);
    }

    /**
     * Builds the panel on the first call and returns that same object on every later call.
     */
    public static ExamineePanel2 getInstance() {
        if (instance == null) {
            instance = new ExamineePanel2();
        }
        return instance;
    }

    public final void enableRemoveButton() {
        removeFromGroupButton.setEnabled(true);
    }

    public final void disableRemoveButton() {
        removeFromGroupButton.setEnabled(false);
    }

    /**
     * These single-button disablers let callers switch off one exam action after enableExamButtons
     * has turned all eight on.
     */
    public final void disableSeeResultButton() {
        seeResultButton.setEnabled(false);
    }

    public final void disableMonitorButton() {
        monitorButton.setEnabled(false);
    }

    public final void disableStopButton() {
        stopExamButton.setEnabled(false);
    }

    /**
     * Replaces the "Loading..." text set by showExaminee; for example, a count of 3 shows "3 on
     * list.".
     */
    public final void setGroupCount(int count) {
        groupCountLabel.setText(count + " on list.");
    }

    public final void setExamCount(int count) {
        examCountLabel.setText(count + " on list.");
    }

    /**
     * Sets the button's preferred width to the panel's preferred width at call time, and fixes its
     * minimum, preferred and maximum sizes to that size so BoxLayout neither stretches nor shrinks
     * it. A 5-pixel strut follows each button.
     */
    private static void addButtonToPanel(final JButton button, final JPanel panel) {
        button.setPreferredSize(new Dimension(panel.getPreferredSize().width, button.getPreferredSize().height));
        button.setMaximumSize(button.getPreferredSize());
        button.setMinimumSize(button.getPreferredSize());
        panel.add(button);
        panel.add(Box.createVerticalStrut(5));
    }

    //Show Examinee On the Details Panel Plus All Info Of Exams The Examinee Has Been Mapped To
    public final void showExaminee(Examinee examinee) {
        this.examinee = examinee;
        // Clearing both models first empties the tables straight away, so the previous examinee's
        // exams and groups aren't shown under the new titles while loading.
        examModel.setExaminee(null);
        groupModel.loadGroups(null);
        examCountLabel.setText("Loading...");
        groupCountLabel.setText("Loading...");
        detailsHeader.setTitle("Details for " + examinee);
        examHeader.setTitle("Active Exams to which " + examinee + " has been mapped");
        groupHeader.setTitle("Groups which " + examinee + " belongs");
        firstNameLabel.setText(examinee.getFirstName());
        middleNameLabel.setText(examinee.getMiddleName());
        lastNameLabel.setText(examinee.getLastName());
        phoneLabel.setText(examinee.getPhone());
        emailLabel.setText(examinee.getEmail());
        genderLabel.setText(examinee.getGenderLabel());
        codeLabel.setText(examinee.getExamineeCode());
        passcodeLabel.setText(examinee.getPasscode());
        birthDateLabel.setText(examinee.getDateOfBirth());
        activeLabel.setText(examinee.isActive() == false ? "Inactive" : "Active");
        // The registration time is shown in AppUtil.defaultTimezone.
        timeAddedLabel.setText(AppUtil.formatTimestamp(examinee.getRegisteredTime(), AppUtil.defaultTimezone));
        // The old extra rows are removed now, but new ones are added only in the first queued
        // task, so the area is empty for a moment.
        infoRows.removeAll();
        // labelWidth can only grow here: with labelWidth 110 and minLabelWidth 130, the extra rows
        // get 130, while the fixed rows keep the width they got in the constructor.
        labelWidth = Math.max(labelWidth, minLabelWidth);

        // This must run before the first queued task, which reads the loaded entries through
        // getAdditionalEntries.
        examinee.loadAdditionalFields();
        // invokeLater tasks run in order on the event thread, so the rows and photo are in place
        // before the second task scrolls to the top and reloads both tables.
        SwingUtilities.invokeLater(() -> {
			Set set = examinee.getAdditionalEntries();
			// Keys and values are cast to String, so every additional entry must hold strings;
			// each entry becomes a row captioned "key: ".
			for (Map.Entry entry : (Set<Map.Entry>)set) {
				infoRows.add(createInfoRow(AppUtil.styleLabel(new JLabel((String)entry.getKey() + ": ")), new JLabel((String)entry.getValue())));
			}
			// The rows were added after layout, so revalidate and repaint are needed for them to
			// appear.
			infoRows.revalidate();
			infoRows.repaint();
			photo = examinee.getPhoto();
			// If getPhoto returns null, the label shows no image.
			photoLabel.setIcon(photo);
		});
		SwingUtilities.invokeLater(() -> {
			// Puts the new examinee at the top instead of at the previous scroll position.
			detailsScroll.getVerticalScrollBar().setValue(0);
			//Load the Exams and Groups of the Examinee
			examModel.setExaminee(examinee);
			groupModel.loadGroups(examinee);
		});
    }

    //Reload The Selected Examinee
    public final void reload() {
        if (examinee != null) {
        	examinee.reloadAdditionalFields();
            showExaminee(examinee);
        }
    }

    /**
     * Returns a row made of the caption, a 10-pixel gap, the value and glue; the caption is forced
     * to labelWidth, for example 120 pixels whatever its text, so the values line up.
     */
    private JComponent createInfoRow(final JComponent label, final JComponent value) {        
        label.setPreferredSize(new Dimension(labelWidth, label.getPreferredSize().height));
        Box box = Box.createHorizontalBox();
        box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        box.add(label);
        box.add(Box.createHorizontalStrut(10));
        box.add(value);
        box.add(Box.createHorizontalGlue());
        box.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Capping the height at the preferred height stops a PAGE_AXIS BoxLayout from stretching
        // rows vertically, while the width can still grow.
        box.setMaximumSize(new Dimension(box.getMaximumSize().width, box.getPreferredSize().height));
        return box;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
    	// Change Image only opens the popup; the image is changed once fileItem or webcamItem
    	// fires.
    	if(e.getSource() == changeImageButton) {
    		imagePopup.show(changeImageButton, changeImageButton.getLocation().x, changeImageButton.getLocation().y + changeImageButton.getHeight());
    	} else if(fileItem == e.getSource()) {
    		ExamAndExamineeActions.openExamineeEditor(examinee, 1);
    	} else if(webcamItem == e.getSource()) {
    		ExamAndExamineeActions.openExamineeEditor(examinee, 2);
    	} else if (e.getSource() == mapExamButton) {
        	ExamAndExamineeActions.mapExamineeToExam(examinee);
        } else if (e.getSource() == addToGroupButton) {
        	ExamAndExamineeActions.addExamineeToGroups(examinee);
        } else if (e.getSource() == unmapExamButton) {
        	// Exam-row actions pass the exam selected in examModel along with this examinee or its
        	// id.
        	ExamAndExamineeActions.removeExamMapping(examModel.getSelectedExam().getId(), examinee.getExamineeId());
        } else if (e.getSource() == mappingDetailsButton) {
        	ExamAndExamineeActions.showExamineeMappingInfo(examModel.getSelectedExam(), examinee);
        } else if (e.getSource() == clearResultButton) {
        	ExamAndExamineeActions.clearExamResult(examModel.getSelectedExam().getId(), examinee.getExamineeId());
        } else if (e.getSource() == clearBackupButton) {
        	ExamAndExamineeActions.clearExamBackup(examModel.getSelectedExam().getId(), examinee.getExamineeId());
        } else if (e.getSource() == removeFromGroupButton) {
        	// Group removal uses the group selected in groupModel.
        	ExamAndExamineeActions.removeExamineeFromGroup(groupModel.getSelectedGroup().getId(), examinee.getExamineeId());
        } else if(e.getSource() == reloadButton) {
        	// Reload refreshes only the exam table; the details and the groups are left as they
        	// are.
        	examModel.setExaminee(examinee);
        } else if(e.getSource() == updateDetailsButton) {
    		ExamAndExamineeActions.editExaminee(examinee);
    	} else if(e.getSource() == startExamButton) {
    		ConnectionManager.getInstance().startExamineeFor(examinee, examModel.getSelectedExam());
    	} else if(e.getSource() == stopExamButton) {
    		int answer = JOptionPane.showConfirmDialog(AppUtil.mainFrame, "You are about to force-stop this Examinee's Exam.\nAre you sure you want to continue?", "Confirm Stop Exam", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    		// No, Cancel and closing the dialog all leave the exam
    		// running.
    		if(answer == JOptionPane.YES_OPTION) {
    			ConnectionManager.getInstance().stopExamineeFor(examinee, examModel.getSelectedExam());
    		}
    	} else if(e.getSource() == generateCardButton) {
    		// The card generator takes a collection, so the single examinee is wrapped in a
    		// one-element set.
    		ExamAndExamineeActions.generateExamCardsFor(Collections.singleton(examinee));
    	} else if(e.getSource() == generateReportButton) {
    		// Admins get only the base title; other users also get their first name, last name and
    		// username in upper case, named in the title as the assigned user.
    		ExamAndExamineeActions.generateReport(AppUtil.mainFrame, examModel, "All Active Exams to which " + "\"" + examinee.getFullName() + "\"" + " has been Mapped" + (CurrentUser.isAdmin() ? "" : " and has been assigned to the user - " + "\"" + CurrentUser.firstName.toUpperCase() + " " + CurrentUser.lastName.toUpperCase() + " (" + CurrentUser.username.toUpperCase() + ")" + "\""), ExportFormat.PDF, null);
    	} else if(e.getSource() == generateGroupReportButton) {
    		ExamAndExamineeActions.generateReport(AppUtil.mainFrame, groupModel, "All Groups which " + "\"" + examinee.getFullName() + "\"" + " belongs", ExportFormat.PDF, null);
    	} else if(e.getSource() == seeResultButton) {
    		ExamAndExamineeActions.showExamineeResult(examinee, examModel.getSelectedExam());
    	} else if(e.getSource() == monitorButton) {
    		// A null channel means the examinee has no client connected; Monitor is then disabled
    		// until enableExamButtons turns it back on.
    		SocketChannel channel = ConnectionManager.getInstance().getChannelOf(examinee);
    		if(channel == null) {
    			JOptionPane.showMessageDialog(AppUtil.mainFrame, "Sorry, the Examinee does not seem to be connected on a client to this Manager", "No Connection", JOptionPane.ERROR_MESSAGE);
    			monitorButton.setEnabled(false);
    			return;
    		}
			// The monitor is also a PartitionDialog: it is started first, and its dialog is shown
			// afterwards.
			ClientConnection connection = new ClientConnection(channel, examinee);
    		ExamMonitor monitor = new ExamMonitor(connection, examModel.getSelectedExam());
    		PartitionDialog dialog = monitor;
    		monitor.start();
    		dialog.showDialog();
    	}
    }

    /**
     * This panel ignores failure and progress callbacks.
     */
    @Override
    public final void onFailure(final Object msg) {}
    
    @Override
    public final void onProgress(final int read) {}

	@Override
	public final void onMessage(final Object msg) {
		// Only an Examinee equal to the one on screen, received while the panel is visible,
		// triggers a redraw; showExaminee then replaces the stored examinee with the incoming
		// object.
		if(msg instanceof Examinee && isShowing()) {
			if(((Examinee)msg).equals(examinee)) {
				showExaminee((Examinee)msg);
			}
		}	
	}
	
	@Override
	public final void onEvent(final int type, final ColumnKind event, final Object... args) {
		// Only type 2 IMAGE events matter, and only while the panel is showing. args[0] must be an
		// ArrayList of examinee codes; if it contains the shown examinee's code, that examinee's
		// photo is marked remote, its timestamp is refreshed and the panel is redrawn.
		if(type == 2 && event == ColumnKind.IMAGE && isShowing()) {
			if(AppUtil.containsString(examinee.getExamineeCode(), ((ArrayList<String>)args[0]).toArray(new String[0]))) {
				examinee.setPhotoRemote(true);
				examinee.refreshPhotoTimestamp();
				showExaminee(examinee);
			}
		}
	}	
	
	//Enable Buttons For Performing Actions on any Exam an Examinee is mapped to
	public final void enableExamButtons() {
		// Enables all eight buttons, including Stop and Monitor, which disableStopButton and
		// disableMonitorButton can switch off again one at a time.
		for(final Iterator iter = examButtons.iterator(); iter.hasNext();) {
			final JButton button = (JButton)iter.next();
			button.setEnabled(true);
		}
	}
	
	//Disable the Start Exam Button
	public final void disableStartButton() {
    	startExamButton.setEnabled(false);
    }
	
	//Disable Buttons
	public final void disableExamButtons() {
		for(final Iterator iter = examButtons.iterator(); iter.hasNext();) {
			final JButton button = (JButton)iter.next();
			button.setEnabled(false);
		}
	}
	
	/**
	 * Only TABLE events act: a GROUP event reloads the groups and an EXAM event reloads the exams
	 * for the shown examinee. Any other event, or a hidden panel, is ignored.
	 */
	@Override
	public final void onSelectionChanged(final TableEvent tableEvent, final TableType tableType) {
		if(isShowing()) {
			if(tableEvent == TableEvent.TABLE) {
				if(tableType == TableType.GROUP) {
					groupModel.loadGroups(examinee);
				} else if(tableType == TableType.EXAM) {
					examModel.setExaminee(examinee);
				}
			}
		}
	}
}
