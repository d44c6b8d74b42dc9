/*
 * Builds the single group-management screen: a title header, a search bar with Apply Filter and
 * Reset, a table of groups and a column of action buttons. The buttons and the search field all
 * report to one actionPerformed. It either reloads the shared table model with the full or
 * filtered query, or passes the model's selected group to ExamAndExamineeActions or the main
 * frame. The model disables the selection-dependent buttons on each reload and enables them when a
 * row is chosen. onProgress and a shown listener keep the list current, putting off reloads while
 * the panel is hidden.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public final class GroupManagerPanel2 extends JPanel implements ExamListView,
		ActionListener {
	
	/**
	 * The admin check and user id are read once, when the class is initialized. Admins get every
	 * group; other users get only groups whose fkapp_users is their id. LEFT OUTER JOIN with COUNT
	 * gives groups without examinees a count of 0.
	 */
	public static final String groupListQuery = "SELECT `groups`.*, CONCAT(app_users.firstname, ' ', app_users.lastname) AS fullname, app_users.username, COUNT(group_examinees.id) AS cnt FROM `groups` INNER JOIN app_users ON app_users.id = `groups`.fkapp_users LEFT OUTER JOIN group_examinees ON `groups`.id = group_examinees.fkgroup "	+ (CurrentUser.isAdmin() ? "" : " WHERE `groups`.fkapp_users = " + CurrentUser.id) + " GROUP BY (`groups`.id) ORDER BY `groups`.name";

	private JPanel headerPanel;
	private JPanel contentPanel;
	private JPanel filterPanel;
	/**
	 * Package-private so FilterButtonPanel can read its preferred width.
	 */
	SidePanel3 sidePanel;
	private JPanel tablePanel;
	private FilterButtonPanel filterButtonsPanel;
	/**
	 * Holds the one panel that getInstance creates and then returns on every later call.
	 */
	private static GroupManagerPanel2 instance;

	// The Table where all info is shown.
	private JTable table;
	
	// Table Model for the JTable Table.
	GroupTableModel2 tableModel;

	private JLabel titleLabel;
	private JTextField searchField;
	private JButton createButton, deleteButton, addExamineesButton,
			addGroupsButton, mapToExamButton, moreInfoButton, editButton,
			permissionsButton, reportButton, reloadButton;
	private JLabel countLabel;
	private JButton applyFilterButton, resetButton;

	/**
	 * True means the list must be reloaded the next time the panel is shown; ShownRefreshListener
	 * reads it and clears it.
	 */
	boolean needsRefresh;

	/**
	 * Holds only the buttons that act on a selected group, so they can be switched on and off
	 * together.
	 */
	private ArrayList actionButtons;

	private int groupCount = 0;

	/**
	 * Order matters here. actionButtons must exist before createTablePanel, because the model's
	 * constructor calls disableActionButtons. The side panel is built before the filter bar, whose
	 * button panel sizes itself from sidePanel.
	 */
	private GroupManagerPanel2() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		headerPanel = new JPanel();

		titleLabel = new JLabel("All Groups");
		AppUtil.stylePanel(titleLabel, headerPanel);

		contentPanel = new JPanel(new BorderLayout());

		needsRefresh = true;
		actionButtons = new ArrayList();

		// needsRefresh was set true just above, so the first time the panel is shown it loads the
		// group list.
		addComponentListener(new ShownRefreshListener(this));
		createTablePanel();
		createSidePanel();
		createFilterComponentsPanel();

		add(headerPanel, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);
	}

	public static GroupManagerPanel2 getInstance() {
		if (instance == null) {
			instance = new GroupManagerPanel2();
		}
		return instance;
	}

	private void createFilterComponentsPanel() {
		filterPanel = new JPanel(new BorderLayout());
		filterPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		searchField = new JTextField();
		searchField.addActionListener(this);

		// One row and two columns with a 5-pixel gap, so both filter buttons get equal width.
		filterButtonsPanel = new FilterButtonPanel(this, new GridLayout(1, 2, 5,
				0));
		filterButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0,
				0));

		applyFilterButton = new JButton("Apply Filter");
		resetButton = new JButton("Reset");

		applyFilterButton.addActionListener(this);
		resetButton.addActionListener(this);

		filterButtonsPanel.add(applyFilterButton);
		filterButtonsPanel.add(resetButton);

		filterPanel.add(AppUtil.styleLabel(new JLabel("Search/Filter Text: ")),
				BorderLayout.WEST);
		filterPanel.add(searchField, BorderLayout.CENTER);
		filterPanel.add(filterButtonsPanel, BorderLayout.EAST);

		contentPanel.add(filterPanel, BorderLayout.NORTH);
	}

	private void createSidePanel() {
		sidePanel = new SidePanel3(this);
		sidePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		// Stacks the buttons top to bottom.
		sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.PAGE_AXIS));

		createButton = new JButton("Create New Group");
		editButton = new JButton("Edit Group Info");
		deleteButton = new JButton("Delete Group");
		addExamineesButton = new JButton("Add Examinees to Group");
		addGroupsButton = new JButton("Add Groups to Group");
		mapToExamButton = new JButton("Map to Exam");
		moreInfoButton = new JButton("More Group Info");
		permissionsButton = new JButton("Manage Exam Permissions");
		reportButton = new JButton("Generate Report");
		reloadButton = new JButton("Reload");

		// These need a selected group, so they stay off until the model reports a row selection.
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);
		addExamineesButton.setEnabled(false);
		addGroupsButton.setEnabled(false);
		mapToExamButton.setEnabled(false);
		moreInfoButton.setEnabled(false);
		permissionsButton.setEnabled(false);

		addButton(createButton, sidePanel);
		addButton(editButton, sidePanel);
		addButton(deleteButton, sidePanel);
		addButton(addExamineesButton, sidePanel);
		addButton(addGroupsButton, sidePanel);
		addButton(mapToExamButton, sidePanel);
		addButton(permissionsButton, sidePanel);
		addButton(moreInfoButton, sidePanel);
		addButton(reportButton, sidePanel);
		addButton(reloadButton, sidePanel);

		countLabel = new JLabel(groupCount + " on list.");
		// The glue takes up the spare height, pushing the count label to the bottom of the column.
		sidePanel.add(Box.createVerticalGlue());
		sidePanel.add(countLabel);

		contentPanel.add(sidePanel, BorderLayout.EAST);
	}

	/**
	 * Each button is fixed to the side panel's preferred width (200 from SidePanel3) and its own
	 * height. Setting min, max and preferred to the same size stops BoxLayout from stretching it.
	 * A 5-pixel strut follows each button.
	 */
	private void addButton(JButton button, JPanel panel) {

		// Buttons that need a selected group are toggled with the selection.
		if (!(button == createButton || button == reportButton || button == reloadButton)) {
			actionButtons.add(button);
		}

		button.addActionListener(this);
		button.setPreferredSize(new Dimension(panel.getPreferredSize().width,
				button.getPreferredSize().height));
		button.setMaximumSize(button.getPreferredSize());
		button.setMinimumSize(button.getPreferredSize());

		panel.add(button);
		panel.add(Box.createVerticalStrut(5));
	}

	private void createTablePanel() {

		tablePanel = new JPanel(new BorderLayout());

		tableModel = new GroupTableModel2(null, this);
		table = new JTable(tableModel);

		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		// Right-align the examinee count column.
		table.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		table.getColumnModel().getColumn(2)
				.setCellRenderer(new AlignedCellRenderer(Alignment.RIGHT));

		tablePanel.add(AppUtil.styleScrollPane(new JScrollPane(table)));

		contentPanel.add(tablePanel, BorderLayout.CENTER);
	}

	/**
	 * Called by the model every time the table asks for its row count. The label may not exist yet
	 * during construction, hence the null check.
	 */
	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
		if (countLabel != null) {
			countLabel.setText(groupCount + " on list.");
		}
	}

	@Override
	public void onMessage(Object obj) {
		// Column 999 gives the row's Group itself. The first row whose Group equals the message is
		// repainted, and the loop stops there.
		if (obj instanceof Group) {
			for (int row = 0; row < tableModel.getRowCount(); row++) {
				if (((Group) obj).equals(tableModel.getValueAt(row, 999))) {
					tableModel.fireTableRowsUpdated(row, row);
					return;
				}
			}
		}
	}

	@Override
	public void onProgress(int progress) {
		// Only progress value 3 causes a reload. When the panel is off screen, the reload is put
		// off by setting needsRefresh and runs once the panel is shown.
		if (progress == 3) {
			if (isShowing()) {
				tableModel.loadQuery(groupListQuery);
			} else {
				needsRefresh = true;
			}
		}
	}

	@Override
	public void onFailure(Object obj) {

	}

	@Override
	public void onEvent(int type, ColumnKind eventType, Object... args) {

	}

	public void disableActionButtons() {
		for (Iterator iter = actionButtons.iterator(); iter.hasNext();) {
			JButton b = (JButton) iter.next();
			b.setEnabled(false);
		}
	}

	public void enableActionButtons() {
		for (Iterator iter = actionButtons.iterator(); iter.hasNext();) {
			JButton b = (JButton) iter.next();
			b.setEnabled(true);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Pressing Enter in the search field acts like Apply Filter.
		if (e.getSource() == searchField) {
			applyFilterButton.doClick();
		} else if (e.getSource() == resetButton) {
			searchField.setText("");
			tableModel.loadQuery(groupListQuery);
		} else if (e.getSource() == applyFilterButton) {

			// Blank or whitespace-only text falls back to Reset, which clears the field and loads
			// the full list.
			if (searchField.getText().trim().isEmpty()) {
				resetButton.doClick();
				return;
			}

			// Both placeholders get the same pattern. For example, "math" becomes "%math%" and
			// matches any group whose name or description contains it. The text is used untrimmed,
			// and non-admins are still limited to their own groups.
			String query = "SELECT `groups`.*, CONCAT(app_users.firstname, ' ', app_users.lastname) AS fullname, app_users.username, COUNT(group_examinees.id) AS cnt FROM `groups` INNER JOIN app_users ON app_users.id = `groups`.fkapp_users LEFT OUTER JOIN group_examinees ON `groups`.id = group_examinees.fkgroup WHERE (`groups`.name LIKE ? OR `groups`.description LIKE ?) "	+ (CurrentUser.isAdmin() ? "" : " AND `groups`.fkapp_users = " + CurrentUser.id) + " GROUP BY `groups`.id ORDER BY `groups`.name";
			tableModel.runQuery(
					query,
					new String[] { "%" + searchField.getText() + "%",
							"%" + searchField.getText() + "%" });
		} else if (e.getSource() == createButton) {
			// Creating a group needs no selection, so this button is never in actionButtons.
			ExamAndExamineeActions.openSecondaryView();
		} else if (e.getSource() == editButton) {
			ExamAndExamineeActions.showGroupExaminees(tableModel
					.getSelectedGroup());
		} else if (e.getSource() == addExamineesButton) {
			ExamAndExamineeActions.showAddExamineesToGroupDialog(
					tableModel.getSelectedGroup(), null);
		} else if (e.getSource() == addGroupsButton) {
			ExamAndExamineeActions.addGroupsToGroup(
					tableModel.getSelectedGroup(), null);
		} else if (e.getSource() == mapToExamButton) {
			ExamAndExamineeActions.mapGroupToExam(tableModel.getSelectedGroup());
		} else if (e.getSource() == moreInfoButton) {
			AppUtil.mainFrame.showGroupPanel(tableModel.getSelectedGroup());
		} else if (e.getSource() == deleteButton) {
			ExamAndExamineeActions.completelyDeleteGroup(tableModel
					.getSelectedGroup());
		} else if (e.getSource() == permissionsButton) {
			// The selected Group is cast to Identifiable for the permissions dialog.
			ExamAndExamineeActions.showExamStartPermissions((Identifiable) tableModel
					.getSelectedGroup());
		} else if (e.getSource() == reportButton) {
			// The report is built from the table model's current rows, so an active filter carries
			// into it.
			ExamAndExamineeActions.generateReport(AppUtil.mainFrame, tableModel, "A Report showing all Groups", ExportFormat.PDF, null);
		} else if (e.getSource() == reloadButton) {
			// Reload behaves exactly like Reset: the search text is cleared.
			resetButton.doClick();
		}
	}
}
