/*
 * Singleton Swing panel that shows one examinee group in a vertical split. The top pane holds the
 * group's name header and details rows; the bottom pane holds a table of its examinees with a
 * column of action buttons. showGroup stores a group and rebuilds the details, the table and the
 * button states. reloadGroup re-reads the group with its examinee count from the database and then
 * calls showGroup. Button clicks go to actionPerformed, which opens dialogs, some with callbacks
 * that call reloadGroup when they finish. Main-frame notifications about the examinee table or a
 * group value also refresh the panel, but only while it is showing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.Iterator;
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

public final class GroupManagerPanel extends JPanel 
implements DataListener, DataListener2, ValueSink, ActionListener {

	/**
	 * This is the one shared instance, made on the first getInstance call; the constructor is
	 * private.
	 */
	private static GroupManagerPanel instance;
	
	/**
	 * Group now shown; it stays null until showGroup gets one. actionPerformed, reloadGroup and
	 * onDataChanged read it directly, so they expect showGroup to have run first.
	 */
	private ExamineeGroup group;
	private JPanel leftPanel;
	private JPanel groupDetailsPanel;
	private JPanel rightPanel;
	private JPanel contentPanel;
	private JTable examineeTable;
	private JLabel groupNameLabel;
	private JLabel examineesTitleLabel;
	private JSplitPane splitPane;
	/**
	 * Width given to the label column of every details row, so all values line up; showGroup sets
	 * it before building the rows.
	 */
	private int labelWidth;
	
	private GroupExamineeTableModel tableModel;
	
	/**
	 * Package-visible scroll pane that wraps the details rows.
	 */
	JScrollPane detailScroll;
	private JButton addExamineesButton;
	private JButton addMultipleButton;
	private JButton addFileMatchButton;
	private JButton addGroupsButton;
	private JButton detailsButton;
	private JButton removeButton;
	private JButton mapExamButton;
	private JButton deleteExamineesButton;
	private JButton permissionsButton;
	private JButton reportButton;
	private JLabel countLabel;
	
	private GroupManagerPanel() {
		super(new BorderLayout());
		// The panel subscribes to the main frame as it is built, so it gets onDataChanged and
		// notifyValue calls from the first getInstance on.
		App.mainFrame.addListener((DataListener) this);
		App.mainFrame.addListener((ValueSink) this);
		// group details panel
		leftPanel = new FixedSizePanel2(this, new BorderLayout());
		leftPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 0),
			BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
				BorderFactory.createEmptyBorder(5, 5, 5, 5))));
		headerPanel.setBackground(new Color(0xAAAAAA));
		groupNameLabel = new JLabel();
		groupNameLabel.setOpaque(false);
		// Keeps the default font family and size and only switches to bold; the examinees title
		// below does the same.
		groupNameLabel.setFont(
			new Font(
				groupNameLabel.getFont().getName(),
				Font.BOLD,
				groupNameLabel.getFont().getSize()));		
		headerPanel.add(groupNameLabel);
		groupDetailsPanel = new JPanel();
		groupDetailsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		groupDetailsPanel.setLayout(new BoxLayout(groupDetailsPanel, BoxLayout.PAGE_AXIS));
		detailScroll = new JScrollPane(groupDetailsPanel);
		detailScroll.setBorder(null);		
		leftPanel.add(headerPanel, BorderLayout.NORTH);
		leftPanel.add(detailScroll, BorderLayout.CENTER);
	
		// group examinees panel
		rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel examineesHeaderPanel = new JPanel(new BorderLayout());
		examineesHeaderPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 0),
			BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
				BorderFactory.createEmptyBorder(5, 5, 5, 5))));
		examineesHeaderPanel.setBackground(new Color(0xAAAAAA));
		examineesTitleLabel = new JLabel();
		examineesTitleLabel.setOpaque(false);
		examineesTitleLabel.setFont(
			new Font(
				examineesTitleLabel.getFont().getName(), 
				Font.BOLD, 
				examineesTitleLabel.getFont().getSize()));		
		examineesHeaderPanel.add(examineesTitleLabel);
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		addExamineesButton = new JButton("Add Examinees to Group");		
		addMultipleButton = new JButton("Add Multiple Examinees");
		addFileMatchButton = new JButton("Add File-Matching Examinees");
		addGroupsButton = new JButton("Add Groups to Group");
		mapExamButton = new JButton("Map Group to Exam");
		detailsButton = new JButton("Examinee Full Details");
		removeButton = new JButton("Remove from Group");
		deleteExamineesButton = new JButton("Delete Group Examinees");
		permissionsButton = new JButton("Manage Exam Permissions");
		reportButton = new JButton("Generate Report");
		addFileMatchButton.setToolTipText("Add Examinees who match a property from a file");
		// Remove and details act on the selected table row, so they start disabled;
		// enableRemoveButtons and disableRemoveButtons switch them together.
		removeButton.setEnabled(false);
		detailsButton.setEnabled(false);
		// Non-admins start with delete disabled, and showGroup repeats the admin check each time
		// it sets this button.
		if (!Session.isAdmin()) {
			deleteExamineesButton.setEnabled(false);
		}
		addExamineesButton.addActionListener(this);
		addMultipleButton.addActionListener(this);
		addFileMatchButton.addActionListener(this);
		addGroupsButton.addActionListener(this);
		removeButton.addActionListener(this);
		detailsButton.addActionListener(this);
		mapExamButton.addActionListener(this);
		deleteExamineesButton.addActionListener(this);
		permissionsButton.addActionListener(this);
		reportButton.addActionListener(this);
		JPanel tablePanel = new JPanel(new BorderLayout());
		// group is still null here, so the table model starts without a group until showGroup
		// calls setGroup.
		tableModel = new GroupExamineeTableModel(this, group);
		examineeTable = new JTable(tableModel);
		examineeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Applies to every column whose class has no more specific renderer of its own.
		examineeTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		JScrollPane scroller = new JScrollPane(examineeTable);
		scroller.setBorder(null);
		tablePanel.add(scroller);
		// SidePanel reports a preferred width of 200 px, which alignButton reads to size each
		// button below.
		JPanel controlsPanel = new SidePanel(this);
		controlsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.PAGE_AXIS));
		// Updated by showGroup to the table model's row count, for example "12 on list.".
		countLabel = new JLabel("0 on list.");
		// add controls to panel
		controlsPanel.add(alignButton(addExamineesButton, controlsPanel));
		controlsPanel.add(Box.createVerticalStrut(5));
		controlsPanel.add(alignButton(addMultipleButton, controlsPanel));
		controlsPanel.add(Box.createVerticalStrut(5));
		controlsPanel.add(alignButton(addFileMatchButton, controlsPanel));
		controlsPanel.add(Box.createVerticalStrut(5));
		controlsPanel.add(alignButton(addGroupsButton, controlsPanel));
		controlsPanel.add(Box.createVerticalStrut(5));
		controlsPanel.add(alignButton(mapExamButton, controlsPanel));
		controlsPanel.add(Box.createVerticalStrut(5));
		controlsPanel.add(alignButton(permissionsButton, controlsPanel));
		controlsPanel.add(Box.createVerticalStrut(5));
		controlsPanel.add(alignButton(detailsButton, controlsPanel));
		controlsPanel.add(Box.createVerticalStrut(5));
		controlsPanel.add(alignButton(removeButton, controlsPanel));
		controlsPanel.add(Box.createVerticalStrut(5));
		controlsPanel.add(alignButton(deleteExamineesButton, controlsPanel));
		controlsPanel.add(Box.createVerticalStrut(5));
		controlsPanel.add(alignButton(reportButton, controlsPanel));
		// Glue takes the spare height, which pins the count label to the bottom of the button
		// column.
		controlsPanel.add(Box.createVerticalGlue());
		controlsPanel.add(countLabel);
		// add everything to parent panel		
		contentPanel.add(tablePanel, BorderLayout.CENTER);
		contentPanel.add(controlsPanel, BorderLayout.EAST);				
		rightPanel.add(examineesHeaderPanel, BorderLayout.NORTH);
		rightPanel.add(contentPanel, BorderLayout.CENTER);
		// pack everything into a splitpane and add to view
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftPanel, rightPanel);				
		splitPane.setOneTouchExpandable(true);
		// A resize weight of 0 gives any extra height to the lower examinee pane and keeps the
		// details pane at its size.
		splitPane.setResizeWeight(0.0);
		splitPane.setDividerLocation(0.5);		
		add(splitPane);
	}
	
	/**
	 * Creation is lazy and not synchronized, so calls must come from one thread, such as the Swing
	 * event thread, for only one instance to be made.
	 */
	public static GroupManagerPanel getInstance() {
		if (instance == null) {
			instance = new GroupManagerPanel();
		}
		return instance;
	}
	
	public final void disableRemoveButtons() {
		removeButton.setEnabled(false);
		detailsButton.setEnabled(false);
	}
	
	public final void enableRemoveButtons() {
		removeButton.setEnabled(true);
		detailsButton.setEnabled(true);
	}
	
	/**
	 * Sets a button's preferred, minimum and maximum width to the parent's preferred width, so
	 * every button in the column is the same width (200 px in a SidePanel) and left-aligned in the
	 * BoxLayout. Only the height comes from the button itself.
	 */
	private static JButton alignButton(JButton button, JPanel parent) {
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		button.setPreferredSize(new Dimension(parent.getPreferredSize().width, button.getPreferredSize().height));
		button.setMaximumSize(new Dimension(parent.getPreferredSize().width, button.getPreferredSize().height));
		button.setMinimumSize(new Dimension(parent.getPreferredSize().width, button.getPreferredSize().height));
		return button;
	}
	
	/**
	 * Builds one details row: the label at labelWidth, a 10 px gap, the value, then glue. Capping
	 * the maximum at the preferred size stops BoxLayout from stretching the row to fill the
	 * height.
	 */
	private JComponent createLabeledRow(JComponent label, JComponent item) {
		label.setPreferredSize(new Dimension(labelWidth, label.getPreferredSize().height));
		Box box = Box.createHorizontalBox();
		box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		box.add(label);
		box.add(Box.createHorizontalStrut(10));
		box.add(item);
		box.add(Box.createHorizontalGlue());
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.setMaximumSize(box.getPreferredSize());
		return box;
	}
	
	/**
	 * A null argument redraws the stored group, and a non-null one replaces it first. If there is
	 * no group, or it has no name, the main frame clears its selection and refreshes its view, and
	 * nothing here is redrawn.
	 */
	public final void showGroup(ExamineeGroup group) {		
		if (group == null) {
			// just refresh references to current group
			group = this.group;
		} else {
			// remember the newly selected group
			this.group = group;
		}
		if (group == null || group.getName() == null) {
			// nothing to show
			App.mainFrame.clearSelection();
			App.mainFrame.refreshView();
			return;		
		}
		try {
			// update group name label
			groupNameLabel.setText("Group details for \"" + group.getName() + "\"");
			// pass the group to the table model
			tableModel.setGroup(group);
			examineesTitleLabel.setText("Examinees belonging to the group - \"" + group.getName() + "\"");
			// update group details panel
			groupDetailsPanel.removeAll();
			// get left labels common width
			labelWidth = App.formatLabel(new JLabel("Group Examinees Count: ")).getPreferredSize().width;
			// ready to re-render
			groupDetailsPanel.add(createLabeledRow(App.formatLabel(new JLabel("Group Name: ")), new JLabel(group.getName())));
			// Every label is widened to the width of "Group Examinees Count: ", the longest text,
			// so the value column starts at the same x in every row. The details panel is emptied
			// first, so rows from the last group do not pile up.
			groupDetailsPanel.add(createLabeledRow(App.formatLabel(new JLabel("Group Description: ")), new JLabel(group.getDescription())));
			if (Session.isAdmin()) {
				groupDetailsPanel.add(createLabeledRow(App.formatLabel(new JLabel("Group Creator: ")), new JLabel(group.getLabel().toUpperCase() + " [" + group.getCode().toUpperCase() + "]")));
			}
			groupDetailsPanel.add(createLabeledRow(App.formatLabel(new JLabel("Group Examinees Count: ")), new JLabel(String.valueOf(group.getStatus()))));
			groupDetailsPanel.add(Box.createVerticalGlue());		
			groupDetailsPanel.revalidate();
			groupDetailsPanel.repaint();		
			// set enabled state of buttons given the examinee count
			deleteExamineesButton.setEnabled(Session.isAdmin() && group.getStatus() > 0);
			// The examinee count is stored as the group's status, and a group with 0 examinees
			// disables both buttons; delete also needs an admin session.
			permissionsButton.setEnabled(group.getStatus() > 0);
			SwingUtilities.invokeLater(new ScrollToTopTask3(this));
			// Reads the row count after setGroup above, so it matches the table the user sees.
			countLabel.setText(tableModel.getRowCount() + " on list.");
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Re-reads the current group by its id, with the creator's name and a count of the group's
	 * examinees. The LEFT JOIN counts the group's examinee links, so a group without examinees
	 * gets cnt 0. Non-admins match only groups they own. The group must already be set, because
	 * its id is read without a check.
	 */
	public final void reloadGroup() {
		// fetch updated group
		DatabaseQuery query = new DatabaseQuery(
				"SELECT `groups`.*, " +
				"CONCAT(app_users.firstname, ' ', app_users.lastname) AS fullname, " +
				"app_users.username, COUNT(group_examinees.fkgroup) AS cnt " + 
				"FROM `groups` LEFT JOIN group_examinees " +
				"ON `groups`.id = group_examinees.fkgroup " +
				"INNER JOIN app_users ON app_users.id = `groups`.fkapp_users " +
				"WHERE `groups`.id = " + group.getId3() +
				(Session.isAdmin() ? "" : " AND `groups`.fkapp_users = " + Session.userId));
		if (query.isConnected()) {
			try (ResultSet resultSet = query.getStatement().executeQuery()) {
				// Only the first row is read, as the query filters on a single group id.
				resultSet.next();
				group = new ExamineeGroup(
							resultSet.getLong("id"),
							resultSet.getString("name"),
							resultSet.getString("description"),
							resultSet.getInt("fkapp_users"),
							resultSet.getString("fullname"),
							resultSet.getString("username"));
				// cnt becomes the status that showGroup shows as the examinee count and uses for
				// the button states.
				group.setStatus(resultSet.getInt("cnt"));
				// showGroup runs right after and sets this button again with the admin check, so
				// that setting is the one that stays.
				deleteExamineesButton.setEnabled(resultSet.getInt("cnt") > 0);
				resultSet.close();
				// show updated group
				showGroup(group);
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the main frame's view is refreshed in place of this panel; the
				// same happens when there is no connection.
				App.mainFrame.refreshView();
			}
		} else {
			App.mainFrame.refreshView();
		}
		// The query is closed on every path, after try-with-resources has closed the result set.
		query.close();		
	}
	
	/**
	 * Dispatches on the button that fired. Every branch uses the current group, and remove and
	 * details also need a selected table row, which their enabled state guards.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == addExamineesButton) {
			ManagerDialogs.showAddExamineesToGroup(group, 
				new AddExamineesCallback(this));
		} else if (event.getSource() == addMultipleButton) {
			// Passing this lets the picker send its choice back to handleRows, which acts only on
			// the "ExamineePickerSelection" source.
			ExamineePicker picker = new ExamineePicker(this, App.mainFrame, 
				"Choose Examinees to add to the Group - " + group.getName(), true, "Add Selected to Group");
			picker.open();
		} else if (event.getSource() == addFileMatchButton) {
			// Builds a modal 650 by 540 px, non-resizable wizard. The three pages sit in a
			// CardLayout so only one shows at a time, and the links let each page find its
			// neighbours.
			AppDialog dialog = new AppDialog(App.mainFrame, "Add Existing Examinees Matching File Property", true, 650, 540);
			ExamineeImportPanel firstPage = new ExamineeImportPanel(dialog, group);
			FileMatchSecondPage secondPage = new FileMatchSecondPage(dialog);
			FileMatchFinalPage finalPage = new FileMatchFinalPage(dialog);
			// chain the wizard pages: previous, next
			firstPage.link(null, secondPage);
			secondPage.link(firstPage, finalPage);
			finalPage.link(secondPage, null);
			dialog.getContentPanel().setBorder(null);
			dialog.getContentPanel().setLayout(new CardLayout());
			dialog.getContentPanel().add(firstPage, "wizard1Card");
			dialog.getContentPanel().add(secondPage, "wizard2Card");
			dialog.getContentPanel().add(finalPage, "wizard3Card");
			dialog.setResizable(false);
			dialog.open();
		} else if (event.getSource() == addGroupsButton) {
			ManagerDialogs.showAddGroupsToGroup(group, 
				new AddGroupsCallback(this));
		} else if (event.getSource() == mapExamButton) {
			ManagerDialogs.showMapGroupToExam(group);			
		} else if (event.getSource() == removeButton) {
			ManagerDialogs.removeFromGroup(group.getId3(), tableModel.getSelectedExaminee().getId2());
		} else if (event.getSource() == detailsButton) {
			App.mainFrame.display(tableModel.getSelectedExaminee());
		} else if (event.getSource() == deleteExamineesButton) {
			ManagerDialogs.deleteExaminees(group);
		} else if (event.getSource() == permissionsButton) {
			ManagerDialogs.showManageStartPermissions(group);
		} else if (event.getSource() == reportButton) {			
			// The group is put into the report title through its toString, and the report is made
			// from the table model's rows.
			ManagerDialogs.generateReport(App.mainFrame, tableModel, 
				"A Report showing all Examinees belonging to the Group - \"" + group + "\"",
				ReportFormat.PDF, null);
		}
	}

	@Override
	public final void onEvent(int id, ColumnKind kind, Object... values) {
	}

	/**
	 * Runs only while the panel is showing and only for changes to the examinee table. The table
	 * is reloaded and its row count becomes the group's status, so the count row matches the table
	 * without querying the group again.
	 */
	@Override
	public final void onDataChanged(TableKind kind, TableName name) {
		if (isShowing() && kind == TableKind.TABLE && name == TableName.EXAMINEE) {
			tableModel.setGroup(group);
			group.setStatus(tableModel.getRowCount());
			showGroup(group);
		}
	}
	
	@Override
	public final void notifyCount(int componentId) {
		// Acts only on component id 3 and only while the panel is visible; notifyValue sends every
		// ExamineeGroup value here with that id.
		if (componentId == 3 && isShowing()) {
			reloadGroup();
		}
	}

	@Override
	public final void notifyValue(Object value) {
		if (value instanceof ExamineeGroup) {
			notifyCount(3);
		}
	}

	/**
	 * Handles a picker selection: the ids of the chosen Examinee rows go into an array of the same
	 * size, so 3 picked rows give 3 ids. They are then added to the current group in one call, and
	 * a success or error dialog is shown. An empty selection does nothing.
	 */
	@Override
	public final void handleRows(String source, List rows) {
		if (source.equals("ExamineePickerSelection")) {
			long[] ids = new long[rows.size()];
			int index = 0;
			Iterator i = rows.iterator();
			Object object;
			while (i.hasNext()) {
				object = i.next();
				ids[index] = ((Examinee) object).getId2();
				index++;
			}
			if (!rows.isEmpty()) {
				ValidationResult result = ManagerDialogs.addExamineesToGroup(group.getId3(), ids);
				if (result.isSuccess()) {
					JOptionPane.showMessageDialog(
						App.mainFrame, "Process completed successfully!", "Done", JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(
						App.mainFrame, result.getMessage(), result.getTitle(), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
}
