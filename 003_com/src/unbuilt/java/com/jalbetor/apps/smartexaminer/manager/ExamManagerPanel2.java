/*
 * Builds the single shared Swing panel that lists active exams from the database, with a search
 * and filter bar above the table and a sidebar of action buttons beside it. The table model runs
 * the SQL and calls back into the panel to update the row count and to turn on the
 * selection-dependent buttons when a row is picked. actionPerformed identifies the clicked button
 * by reference and hands off to dialogs, report and export code, or the client connection manager,
 * passing the model's selected exam where an exam is needed. As a ValueSink the panel reloads or
 * marks itself for reload on a count notice, repaints a changed exam's row, and flips visibility
 * on cached records. Non-administrators are limited to exams they own or are mapped to, and
 * several buttons stay off for them.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.pushingpixels.lafwidget.animation.AnimationConfigurationManager;
import org.pushingpixels.lafwidget.animation.AnimationFacet;

public final class ExamManagerPanel2 extends JPanel implements ValueSink, ActionListener {
	private JPanel topPanel, centerPanel, searchPanel;
	/**
	 * Package-visible because FilterButtonsPanel reads its preferred width to size the filter
	 * buttons.
	 */
	JPanel actionSidebar;
	private JPanel tablePanel, filterButtonPanel;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ExamManagerPanel2 instance;
	private JTable examTable;
	ExamTableModel examTableModel;
	private JLabel titleLabel;
	private JTextField searchField;
	private JButton addExamButton, deleteExamButton, toggleVisibilityButton, 
		updateExamDataButton, sendStartExamButton, buildReportsButton,
		mapExamineesButton, mapGroupsButton, moreExamInfoButton, showClientDetailsButton, hideClientDetailsButton, 
		reloadButton, sendEmailButton, managePermissionsButton,
		manageExaminersButton, generateReportButton, exportResultsButton;
	private JButton calculatorOptionsButton;
	private JLabel countLabel;
	private JButton applyFilterButton, resetFilterButton;
	private JPanel filterFieldsPanel;
	private JCheckBox examCodeCheckBox, examTitleCheckBox, visibilityCheckBox;
	/**
	 * Starts true and is set again by notifyCount when a reload is asked for while the panel isn't
	 * showing.
	 */
	boolean refreshPending;
	/**
	 * Built once, when the class initializes, so the administrator flag and user id in effect at
	 * that moment are fixed into the string. For a non-administrator with user id 7 it adds "AND
	 * (exams.fkapp_users = 7 OR 7 IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam =
	 * exams.id))", which keeps exams the user owns or is mapped to; administrators get no extra
	 * condition.
	 */
	static final String baseQuery = 
			"SELECT * FROM exams WHERE active_status = 1 " + ((Session.isAdministrator()) ? "" : " AND (exams.fkapp_users = " + Session.userId + " OR " + Session.userId + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))") + " ORDER BY id";
	/**
	 * Raw list of JButton objects that are switched on and off together as rows are selected;
	 * addButtonToPanel fills it.
	 */
	private ArrayList enabledOnSelectionButtons;
	/**
	 * Mirrors the last row count the model reported through setExamCount.
	 */
	private int examCount = 0;
	/**
	 * ExamTable reads these on every render: rightAlignedRenderer for the last column,
	 * cellRenderer for the rest.
	 */
	AlignedCellRenderer cellRenderer, rightAlignedRenderer;
	
	private ExamManagerPanel2() {
		super(new BorderLayout());
		
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		topPanel = new JPanel();
		titleLabel = new JLabel("All Active Exams");
		AppContext.addHeaderLabel(titleLabel, topPanel);
		
		// The renderers and the button list must exist before the model and table are built below:
		// ExamTable looks up these renderers, and the model's constructor calls
		// disableSelectionButtons, which walks enabledOnSelectionButtons.
		cellRenderer = new AlignedCellRenderer();
		rightAlignedRenderer = new AlignedCellRenderer(Alignment.RIGHT);
		centerPanel = new JPanel(new BorderLayout());
		refreshPending = true;
		enabledOnSelectionButtons = new ArrayList();

		addComponentListener(new ExamPanelShownListener(this));

		tablePanel = new JPanel(new BorderLayout());
		// The model starts with no query, so the table is empty until a query is set.
		examTableModel = new ExamTableModel(null, this);
		examTable = new ExamTable(this, examTableModel);

		// One row at a time, so the model's single selected exam always matches what the user
		// picked.
		examTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablePanel.add(new JScrollPane(examTable));
		
		// Turns off rollover animation for the exam table through the look-and-feel widget
		// animation manager.
		AnimationConfigurationManager.getInstance().disallowAnimations(AnimationFacet.ROLLOVER, examTable);
		centerPanel.add(tablePanel, BorderLayout.CENTER);
		
		// SidebarPanel reports a fixed preferred width, which addButtonToPanel copies into each
		// button.
		actionSidebar = new SidebarPanel(this);
		actionSidebar.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		actionSidebar.setLayout(new BoxLayout(actionSidebar, BoxLayout.PAGE_AXIS));
		addExamButton = new JButton("Add New Exam");
		deleteExamButton = new JButton("Delete Exam");
		toggleVisibilityButton = new JButton("Toggle Visibility");
		updateExamDataButton = new JButton("Update Exam Data");
		sendStartExamButton = new JButton("Send Start Exam Command");
		buildReportsButton = new JButton("Build Reports");
		exportResultsButton = new JButton("Export Exam Results");
		mapExamineesButton = new JButton("Map to Examinees");
		mapGroupsButton = new JButton("Map to Groups");
		moreExamInfoButton = new JButton("More Exam Info");
		calculatorOptionsButton = new JButton("Change Calculator Options");
		showClientDetailsButton = new JButton("Send Show Client Details");
		hideClientDetailsButton = new JButton("Send Hide Client Details");
		reloadButton = new JButton("Reload");
		sendEmailButton = new JButton("Send Email to Examinees");
		managePermissionsButton = new JButton("Manage Exam Permissions");
		manageExaminersButton = new JButton("Manage Examiners");
		generateReportButton = new JButton("Generate Report");
		
		// These buttons need a chosen exam, so they start disabled until the model reports a
		// selection.
		deleteExamButton.setEnabled(false);
		toggleVisibilityButton.setEnabled(false);
		updateExamDataButton.setEnabled(false);
		sendStartExamButton.setEnabled(false);
		buildReportsButton.setEnabled(false);
		exportResultsButton.setEnabled(false);
		mapExamineesButton.setEnabled(false);
		mapGroupsButton.setEnabled(false);
		moreExamInfoButton.setEnabled(false);
		calculatorOptionsButton.setEnabled(false);
		
		sendEmailButton.setEnabled(false);

		// Only administrators may add exams; since addExamButton is never put in the selection
		// list, selecting a row won't enable it later.
		if (!(Session.isAdministrator())) addExamButton.setEnabled(false);

		// The order of these calls is the top-to-bottom order of the sidebar buttons.
		addButtonToPanel(addExamButton, actionSidebar);
		addButtonToPanel(deleteExamButton, actionSidebar);
		addButtonToPanel(toggleVisibilityButton, actionSidebar);
		addButtonToPanel(sendStartExamButton, actionSidebar);
		addButtonToPanel(buildReportsButton, actionSidebar);
		addButtonToPanel(exportResultsButton, actionSidebar);
		addButtonToPanel(mapExamineesButton, actionSidebar);
		addButtonToPanel(mapGroupsButton, actionSidebar);
		addButtonToPanel(moreExamInfoButton, actionSidebar);
		addButtonToPanel(sendEmailButton, actionSidebar);
		addButtonToPanel(managePermissionsButton, actionSidebar);
		addButtonToPanel(manageExaminersButton, actionSidebar);
		addButtonToPanel(generateReportButton, actionSidebar);
		addButtonToPanel(calculatorOptionsButton, actionSidebar);
		addButtonToPanel(reloadButton, actionSidebar);
		addButtonToPanel(showClientDetailsButton, actionSidebar);
		addButtonToPanel(hideClientDetailsButton, actionSidebar);
		
		// examCount is 0 here because the model has no result set yet.
		countLabel = new JLabel(examCount + " on list.");
		// The glue takes the spare height so the count label sits at the bottom of the sidebar.
		actionSidebar.add(Box.createVerticalGlue());
		actionSidebar.add(countLabel);
		centerPanel.add(actionSidebar, BorderLayout.EAST);
		
		searchPanel = new JPanel(new BorderLayout());
		searchPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		searchField = new JTextField();
		searchField.addActionListener(this);
		// FilterButtonsPanel takes the sidebar's width, so the two filter buttons line up above
		// the sidebar column.
		filterButtonPanel = new FilterButtonsPanel(this, new GridLayout(1, 2, 5, 0));
		filterButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		applyFilterButton = new JButton("Apply Filter");
		resetFilterButton = new JButton("Reset");
		applyFilterButton.addActionListener(this);
		resetFilterButton.addActionListener(this);
		filterButtonPanel.add(applyFilterButton);
		filterButtonPanel.add(resetFilterButton);
		searchPanel.add(AppContext.styleLabel(new JLabel("Search/Filter Text: ")), BorderLayout.WEST);
		searchPanel.add(searchField, BorderLayout.CENTER);
		searchPanel.add(filterButtonPanel, BorderLayout.EAST);
		centerPanel.add(searchPanel, BorderLayout.NORTH);
		
		// One row with as many columns as checkboxes added.
		filterFieldsPanel = new JPanel(new GridLayout(1, 0, 5, 5));
		filterFieldsPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(10, 0, 0, 0), 
			BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1), "Filter Fields")
		));
		
		examCodeCheckBox = new JCheckBox("Exam Code", true);
		examTitleCheckBox = new JCheckBox("Exam Title", true);
		visibilityCheckBox = new JCheckBox("Exam Visibility", true);
		
		// Not focusable, so clicking a checkbox doesn't take keyboard focus away from the search
		// field.
		examCodeCheckBox.setFocusable(false);
		examTitleCheckBox.setFocusable(false);
		visibilityCheckBox.setFocusable(false);
		filterFieldsPanel.add(examCodeCheckBox);
		filterFieldsPanel.add(examTitleCheckBox);
		
		tablePanel.add(filterFieldsPanel, BorderLayout.SOUTH);
		
		add(topPanel, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Lazily creates the panel on first use; every later call returns the same object.
	 */
	public static ExamManagerPanel2 getInstance() {
		if (instance == null) {
			instance = new ExamManagerPanel2();
		}
		
		return instance;
	}
	
	/**
	 * Adds the button and a 5-pixel gap to the sidebar, registers this panel as its listener, and
	 * pins its size. Add, show details, hide details, reload and generate report are left out of
	 * the selection list because their handlers don't use the selected exam; every other button
	 * added here is switched with the selection.
	 */
	private void addButtonToPanel(final JButton button, final JPanel panel) {
		if (button == addExamButton || 
			button == showClientDetailsButton || 
			button == hideClientDetailsButton ||
			button == reloadButton ||
			button == generateReportButton) {
			
			// do nothing
		} else {
			enabledOnSelectionButtons.add(button);
		}
		
		button.addActionListener(this);
		// The width comes from the panel's preferred width (200 for SidebarPanel), the height from
		// the button's own; min and max are pinned to the same size so BoxLayout neither stretches
		// nor squeezes the button.
		button.setPreferredSize(new Dimension(panel.getPreferredSize().width, button.getPreferredSize().height));
		button.setMaximumSize(button.getPreferredSize());
		button.setMinimumSize(button.getPreferredSize());
		panel.add(button);
		panel.add(Box.createVerticalStrut(5));
	}
	
	public final void disableSelectionButtons() {
		for (Object butObj : enabledOnSelectionButtons) {
			JButton button = (JButton) butObj;
			button.setEnabled(false);
		}
	}
	
	/**
	 * Called by the model each time a row is selected. All listed buttons are turned on first,
	 * then delete, toggle visibility and manage examiners are turned back off for
	 * non-administrators, so this order must stay.
	 */
	public final void enableSelectionButtons() {
		for (Object butObj : enabledOnSelectionButtons) {
			JButton button = (JButton) butObj;
			button.setEnabled(true);
		}
		
		if (!(Session.isAdministrator())) {
			deleteExamButton.setEnabled(false);
			toggleVisibilityButton.setEnabled(false);
			manageExaminersButton.setEnabled(false);
		}
	}
	
	/**
	 * The model calls this after enableSelectionButtons when the selected exam isn't
	 * server-controlled, overriding the enable just done.
	 */
	public final void disableSendStartButton() {
		sendStartExamButton.setEnabled(false);
	}
	
	/**
	 * The model calls this from getRowCount, which can run while the constructor is still building
	 * the table, before countLabel exists, hence the null check.
	 */
	public final void setExamCount(final int count) {
		examCount = count;
		if (countLabel != null) countLabel.setText(count + " on list.");
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		if (event.getSource() == addExamButton) {
			ManagerDialogs.importExamFile();
		} else if (event.getSource() == applyFilterButton) {
			// Blank or whitespace-only text means no filter, so it behaves as a Reset click.
			if (searchField.getText().trim().isEmpty()) {
				resetFilterButton.doClick();
			} else {
				if (!(examCodeCheckBox.isSelected()) && !(examTitleCheckBox.isSelected())) {
					JOptionPane.showMessageDialog(AppContext.mainWindow, 
				  		"Please provide at least one filter field to search from.", "Filter Exams", JOptionPane.INFORMATION_MESSAGE);
				  	
					return;
				}
				
				// Rebuilt on each click from the current session values, with the same
				// owner-or-mapped restriction as baseQuery, then opens a group for the LIKE
				// conditions.
				String query = 
					"SELECT * FROM exams WHERE active_status = 1 " + ((Session.isAdministrator()) ? "" : " AND (exams.fkapp_users = " + Session.userId + " OR " + Session.userId + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))") + " AND (";

				// With both boxes ticked and text "math", the query ends "AND (code LIKE ? OR
				// title LIKE ?) ORDER BY id" and is run with "%math%" twice; the untrimmed text is
				// used, so " math" would give "% math%".
				if (examCodeCheckBox.isSelected() && examTitleCheckBox.isSelected()) {
					query += "code LIKE ? OR title LIKE ?";
				} else if (examCodeCheckBox.isSelected()) {
					query += "code LIKE ?";
				} else {
					query += "title LIKE ?";
				}
				
				query += ") ORDER BY id";
				
				// The number of bound values must match the placeholders chosen above: two when
				// both boxes are ticked, one otherwise.
				if (examCodeCheckBox.isSelected() && examTitleCheckBox.isSelected()) {
					examTableModel.runQuery(query, new String[]{"%" + searchField.getText() + "%", "%" + searchField.getText() + "%"});
				} else {
					examTableModel.runQuery(query, new String[]{"%" + searchField.getText() + "%"});
				}
			}
		} else if (event.getSource() == resetFilterButton) {
			// Restores every filter control to its default and reloads the unfiltered list.
			searchField.setText("");
			examCodeCheckBox.setSelected(true);
			examTitleCheckBox.setSelected(true);
			visibilityCheckBox.setSelected(true);
			examTableModel.setQuery(baseQuery);
		} else if (event.getSource() == deleteExamButton) {
			ManagerDialogs.deleteExam(examTableModel.getSelectedExam());
		} else if (event.getSource() == toggleVisibilityButton) {
			ManagerDialogs.toggleExamVisibility(examTableModel.getSelectedExam());
		} else if (event.getSource() == mapExamineesButton) {
			ManagerDialogs.showMapExaminees(examTableModel.getSelectedExam());
		} else if (event.getSource() == mapGroupsButton) {
			ManagerDialogs.showMapGroupsToExam(examTableModel.getSelectedExam());
		} else if (event.getSource() == moreExamInfoButton) {
			AppContext.mainWindow.showExamInfo(examTableModel.getSelectedExam());
		} else if (event.getSource() == calculatorOptionsButton) {
			// Builds a dialog with one EditionLevel chooser per paper of the selected exam; each
			// chooser is tagged with its paper id and gathered in papers, which SendChangeListener
			// sends when the user confirms.
			final ExamRecord exam = examTableModel.getSelectedExam();
			final ArrayList papers = new ArrayList();
			final FormDialog calcDialog = new FormDialog(AppContext.mainWindow, "Change Calculator Options for " + exam.getTitle(), true, 500, 350);
			calcDialog.setPartitions(2);
			calcDialog.setMinimumSize(new Dimension(450, 250));
			JPanel mainPanel = calcDialog.getFirstPanel(), footer = calcDialog.getSecondPanel();
			JButton sendButton = new JButton("Send Change"), cancelButton = new JButton("Cancel");
			final JPanel gridPanel = new JPanel(new GridBagLayout());
			
			DatabaseQuery paperQuery = new DatabaseQuery("SELECT id, title FROM papers WHERE fkexams = " + exam.getExamId());
			
			// If the query can't be prepared, it is closed, an error is shown and no dialog opens.
			if (!(paperQuery.isReady())) {
				paperQuery.close();
				AppContext.showQueryError();
				return;
			}
			
			try {
				ResultSet rs = paperQuery.getStatement().executeQuery();
				int count = 0;
				
				while (rs.next()) {
					TaggedComboBox editionChooser = new TaggedComboBox(rs.getInt("id"), EditionLevel.values());
					papers.add(editionChooser);
					
					AppContext.addGridComponent(new JLabel(rs.getString("title")), count, 0, 1, 1, 0, 0, gridPanel);
					// count is incremented only after the chooser is placed, so a paper's title
					// and its chooser share one row index.
					AppContext.addGridComponent(editionChooser, count++, 1, 1, 1, 1, 0, gridPanel);
				}
				
				rs.close();
				AppContext.addGridComponent(new JLabel(), count++, 0, 2, 1, 1, 1, gridPanel);
			} catch(Exception sqle) {
				paperQuery.close();
				AppContext.showConnectionError();
				return;
			}
			
			// Closed on the success path as well, before the dialog is built.
			paperQuery.close();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setBorder(null);
			
			JScrollPane scrollPane = new JScrollPane(gridPanel);
			scrollPane.setBorder(null);
			mainPanel.add(scrollPane);
			footer.add(cancelButton);
			footer.add(sendButton);
			
			cancelButton.addActionListener(new DialogCloseListener2(this, calcDialog));
			sendButton.addActionListener(new SendChangeListener(this, calcDialog, exam, papers));
			calcDialog.display();
		} else if (event.getSource() == sendStartExamButton) {
			ClientConnectionManager.getInstance().sendExamToConnectedExaminees(examTableModel.getSelectedExam());
		} else if (event.getSource() == showClientDetailsButton) {
			// Sent to every connected client; needs no selected exam.
			ClientConnectionManager.getInstance().sendShowDetailsToAll(true);
		} else if (event.getSource() == hideClientDetailsButton) {
			ClientConnectionManager.getInstance().sendShowDetailsToAll(false);
		} else if (event.getSource() == reloadButton) {
			// Reload reuses the Reset handler, which clears the filter and runs baseQuery again.
			resetFilterButton.doClick();
		} else if (event.getSource() == sendEmailButton) {
			ManagerDialogs.showMailWizard(examTableModel.getSelectedExam());
		} else if (event.getSource() == manageExaminersButton) {
			ManagerDialogs.showManageExaminers(examTableModel.getSelectedExam());
		} else if (event.getSource() == managePermissionsButton) {
			ManagerDialogs.showManageStartPermissions(examTableModel.getSelectedExam());
		} else if (event.getSource() == buildReportsButton) {
			AppContext.mainWindow.showBuildReports(examTableModel.getSelectedExam());
		} else if (event.getSource() == generateReportButton) {
			// Administrators get a general title; other users get a title naming them, built as
			// first name, last name and user name in upper case.
			final String reportHeader = Session.isAdministrator() == true ? 
					"A Report showing all added Exams" : 
					"A Report showing all added Exams that has been assigned to the user - \"" + Session.firstName.toUpperCase()+ " " + Session.lastName.toUpperCase() + " (" + Session.userName.toUpperCase() + ")" + "\"";
			
			// The report covers the whole current table model and is written as PDF.
			ManagerDialogs.generateReport(AppContext.mainWindow, examTableModel, reportHeader, ReportFormat.PDF, null);
		} else if (event.getSource() == exportResultsButton) {
			final ExamRecord exam = examTableModel.getSelectedExam();
			new ResultExporter(exam);
		}
	}
	
	@Override
	public final void notifyCount(final int count) {
		if (count == 1) {
			if (isShowing()) {
				examTableModel.setQuery(baseQuery);
			} else {
				refreshPending = true;
			}
		}
	}

	@Override
	public final void notifyValue(final Object value) {
		if (value instanceof ExamRecord) {
			for (int i = 0; i < examTableModel.getRowCount(); i++) {
				if (((ExamRecord) value).equals(examTableModel.getValueAt(i, 999))) {
					examTableModel.fireTableRowsUpdated(i, i);
					return;
				}
			}
		}
	}
	
	@Override
	public final void notifyEvent(final int eventType, final ColumnKind valueID, final Object... values) {
		if (eventType == 1 && valueID == ColumnKind.EXAM_VISIBILITY) {
			for (Integer key : (Set<Integer>) examTableModel.getCache().getEntries().keySet()) {
				int i = key;
				ExamRecord rec = (ExamRecord) examTableModel.getCache().get(Integer.valueOf(i));
				
				if (rec.getExamId() == ((Long) values[0]).longValue()) {
					rec.setVisible(!rec.isVisible());
					examTableModel.fireTableCellUpdated(i, 3);
				}
			}
		}
	}
}
