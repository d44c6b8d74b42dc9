/*
 * Builds a single shared Swing panel that lists active exams in a table, with a search bar and
 * filter checkboxes above it and a sidebar of command buttons beside it. Every sidebar button, the
 * filter buttons and the stop-all header icon report to actionPerformed. It dispatches on the
 * event source to ExamAndExamineeActions, ConnectionManager, the main frame or the table model. As
 * an ExamListView it also receives callbacks that reload the model with baseQuery or repaint
 * single rows. Reloads requested while the panel is hidden are deferred through pendingRefresh,
 * which ExamShownListener consumes when the panel is shown; the package helpers read its
 * package-private sidebar, model and renderer fields.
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.pushingpixels.lafwidget.animation.AnimationConfigurationManager;
import org.pushingpixels.lafwidget.animation.AnimationFacet;

public final class ExamManagerPanel2 extends JPanel implements ExamListView, ActionListener {
	
	private JPanel headerPanel, centerPanel,  searchPanel;
	/**
	 * Package-visible so FilterButtonsPanel can copy the sidebar's preferred width.
	 */
	SidebarPanel sidebar;
	private JPanel tablePanel;
	private FilterButtonsPanel filterButtons;
	/**
	 * Created lazily by getInstance; every caller gets this one panel.
	 */
	private static ExamManagerPanel2 instance;
	private ExamTable table;
	/**
	 * Package-visible because ExamShownListener reloads it; every selection-based command takes
	 * its exam from getSelectedExam on this model.
	 */
	ExamTableModel model;
	private JLabel titleLabel;
	private JTextField searchField;
	private JButton addButton, deleteButton, toggleVisibilityButton, updateButton, startExamButton, buildReportsButton,
			mapExamineesButton, mapGroupsButton, moreInfoButton, showClientDetailsButton,
			hideClientDetailsButton, reloadButton, emailButton, permissionsButton,
			examinersButton, generateReportButton, answersButton, examCardsButton, exportResultsButton,
			calculatorOptionsButton, stopExamButton;
	private JLabel countLabel;
	private JButton applyFilterButton, resetButton;
	private JPanel filterFieldsPanel;
	private JCheckBox examCodeCheck, examTitleCheck, examVisibilityCheck;
	
	/**
	 * True when the table must be reloaded the next time the panel is shown; the constructor sets
	 * it so the first showing loads the list, and onProgress sets it when a reload arrives while
	 * the panel is hidden.
	 */
	boolean pendingRefresh;
	
	/**
	 * Evaluated once when the class is initialized, so CurrentUser must already hold the admin
	 * flag and id of the logged-in user by then; for a non-admin only exams the user owns or is
	 * mapped to through exam_app_users_map are kept. The filter query in actionPerformed repeats
	 * this prefix and adds a LIKE clause.
	 */
	static final String baseQuery = "SELECT * FROM exams WHERE active_status = 1 "
			+ (CurrentUser.isAdmin() ? ""
					: " AND (exams.fkapp_users = " + CurrentUser.id + " OR " + CurrentUser.id
							+ " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))")
			+ " ORDER BY id";
	
	
	/**
	 * Raw list of the sidebar buttons that act on a selected exam; only these are switched by
	 * enableActionButtons and disableActionButtons.
	 */
	private ArrayList actionButtons;
	
	/**
	 * Value shown in countLabel; stays 0 until setCount is called.
	 */
	private int count = 0;
	
	/**
	 * Shared by every ExamTable cell: rightRenderer for the last column, defaultRenderer for all
	 * others.
	 */
	AlignedCellRenderer defaultRenderer, rightRenderer;
	private JButton stopAllButton;
	
	private ExamManagerPanel2() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		// instantiating top panel
		headerPanel = new JPanel();
		titleLabel = new JLabel("All Active Exams");
		AppUtil.stylePanel(titleLabel, headerPanel);
		
		// The stop-all icon reports to actionPerformed like the sidebar buttons, where it needs
		// two confirmations before anything is sent.
		stopAllButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(new ImageIcon(Starter.class.getResource("files/images/stop_icon16.png"))));
		stopAllButton.setToolTipText("Send Stop command to all Examinees for all Exams");
		
		stopAllButton.addActionListener(this);
		
		headerPanel.add(stopAllButton, BorderLayout.EAST);
		
		// instantiating cell renderers
		defaultRenderer = new AlignedCellRenderer();
		rightRenderer = new AlignedCellRenderer(Alignment.RIGHT);
		
		// instantiating middle panels
		centerPanel = new JPanel(new BorderLayout());
		
		// Makes the first showing of the panel load baseQuery through ExamShownListener.
		pendingRefresh = true;
		
		actionButtons = new ArrayList();
		
		addComponentListener(new ExamShownListener(this));
		
		// instantiating table panel
		tablePanel = new JPanel(new BorderLayout());
		
		model = new ExamTableModel(null, this);
		table = new ExamTable(this, model);
		
		// Only one row can be selected at a time, matching the single ExamRecord that each sidebar
		// command receives from getSelectedExam.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		tablePanel.add(AppUtil.styleScrollPane(new JScrollPane(table)));
		
		// Turns off the look-and-feel rollover animation facet for this table only.
		AnimationConfigurationManager.getInstance().disallowAnimations(AnimationFacet.ROLLOVER, table);
		
		centerPanel.add(tablePanel, BorderLayout.CENTER);
		
		//instantiating sidebar panel
		sidebar = new SidebarPanel(this);
		
		sidebar.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		// Stacks the buttons vertically; the column width itself comes from SidebarPanel's fixed
		// 200-pixel preferred width.
		sidebar.setLayout(new BoxLayout(sidebar, BoxLayout.PAGE_AXIS));
		
		addButton = new JButton("Add New Exam");
		deleteButton = new JButton("Delete Exam");
		toggleVisibilityButton = new JButton("Toggle Visibility");
		updateButton = new JButton("Update Exam Data");
		startExamButton = new JButton("Send Start Exam Command");
		stopExamButton = new JButton("Send Stop Exam Command");
		buildReportsButton = new JButton("Build Reports");
		exportResultsButton = new JButton("Export Exam Results");
		mapExamineesButton = new JButton("Map to Examinees");
		mapGroupsButton = new JButton("Map to Groups");
		moreInfoButton = new JButton("More Exam Info");
		calculatorOptionsButton = new JButton("Change Calculator Options");
		showClientDetailsButton = new JButton("Send Show Client Details");
		hideClientDetailsButton = new JButton("Send Hide Client Details");
		reloadButton = new JButton("Reload");
		emailButton = new JButton("Send Email to Examinees");
		permissionsButton = new JButton("Manage Exam Permissions");
		examinersButton = new JButton("Manage Examiners");
		generateReportButton = new JButton("Generate Report");
		answersButton = new JButton("Generate Examinee Answers");
		examCardsButton = new JButton("Generate Exam Cards");
		
		// Selection-dependent commands start disabled; enableActionButtons later switches on those
		// tracked in actionButtons.
		deleteButton.setEnabled(false);
		toggleVisibilityButton.setEnabled(false);
		updateButton.setEnabled(false);
		startExamButton.setEnabled(false);
		stopExamButton.setEnabled(false);
		buildReportsButton.setEnabled(false);
		exportResultsButton.setEnabled(false);
		mapExamineesButton.setEnabled(false);
		mapGroupsButton.setEnabled(false);
		moreInfoButton.setEnabled(false);
		calculatorOptionsButton.setEnabled(false);
		emailButton.setEnabled(false);
		answersButton.setEnabled(false);
		examCardsButton.setEnabled(false);
		
		// addButton is not tracked in actionButtons and nothing else here enables it, so for a
		// non-admin it stays disabled.
		if(!CurrentUser.isAdmin()) {
			addButton.setEnabled(false);
		}
		
		// Call order sets the top-to-bottom order of the sidebar, and each button is followed by a
		// 5-pixel strut.
		addActionButton(addButton, sidebar);
		addActionButton(deleteButton, sidebar);
		addActionButton(toggleVisibilityButton, sidebar);
		addActionButton(startExamButton, sidebar);
		addActionButton(stopExamButton, sidebar);
		addActionButton(buildReportsButton, sidebar);
		addActionButton(exportResultsButton, sidebar);
		addActionButton(mapExamineesButton, sidebar);
		addActionButton(mapGroupsButton, sidebar);
		addActionButton(moreInfoButton, sidebar);
		addActionButton(emailButton, sidebar);
		addActionButton(permissionsButton, sidebar);
		addActionButton(examinersButton, sidebar);
		addActionButton(generateReportButton, sidebar);
		addActionButton(answersButton, sidebar);
		addActionButton(examCardsButton, sidebar);
		addActionButton(calculatorOptionsButton, sidebar);
		addActionButton(reloadButton, sidebar);
		addActionButton(showClientDetailsButton, sidebar);
		addActionButton(hideClientDetailsButton, sidebar);
		
		countLabel = new JLabel(count + " on list.");
		
		// The glue takes the spare height, so the count label sits at the bottom of the sidebar
		// below all buttons.
		sidebar.add(Box.createVerticalGlue());
		sidebar.add(countLabel);
		
		
		centerPanel.add(sidebar, BorderLayout.EAST);
		
		// instantiating search panel
		searchPanel = new JPanel(new BorderLayout());
		
		searchPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		
		searchField = new JTextField();
		
		
		searchField.addActionListener(this);
		
		// One row of two equal cells with a 5-pixel gap, for Apply Filter and Reset.
		filterButtons = new FilterButtonsPanel(this, new GridLayout(1, 2, 5, 0));
		
		filterButtons.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		applyFilterButton = new JButton("Apply Filter");
		resetButton = new JButton("Reset");
		
		applyFilterButton.addActionListener(this);
		resetButton.addActionListener(this);
		
		filterButtons.add(applyFilterButton);
		filterButtons.add(resetButton);
		
		searchPanel.add(
				AppUtil.styleLabel(new JLabel("Search/Filter Text: ")),
				BorderLayout.WEST);
		searchPanel.add(searchField, BorderLayout.CENTER);
		searchPanel.add(filterButtons, BorderLayout.EAST);
		
		centerPanel.add(searchPanel, BorderLayout.NORTH);
		
		// instantiating filter fields panel
		filterFieldsPanel = new JPanel(new GridLayout(1, 0, 5, 5));
		
		filterFieldsPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(10, 0, 0, 0),
					BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1), "Filter Fields")));
		
		// All filter fields start selected, so a search matches code or title until one is
		// unchecked; the reset branch restores this state.
		examCodeCheck     = new JCheckBox("Exam Code", true);
		examTitleCheck    = new JCheckBox("Exam Title", true);
		examVisibilityCheck = new JCheckBox("Exam Visibility", true);
		
		// Not focusable, so clicking a checkbox does not take keyboard focus from its current
		// owner.
		examCodeCheck.setFocusable(false);
		examTitleCheck.setFocusable(false);
		examVisibilityCheck.setFocusable(false);
		
		filterFieldsPanel.add(examCodeCheck);
		filterFieldsPanel.add(examTitleCheck);
		
		tablePanel.add(filterFieldsPanel, BorderLayout.SOUTH);
		
		// adding panels to root panel
		add(headerPanel, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Creates the panel on the first call and returns that same instance on every later call.
	 */
	public static ExamManagerPanel2 getInstance() {
		if(instance == null) {
			instance = new ExamManagerPanel2();
		}
		return instance;
	}
	
	// adds a sidebar button; buttons that require an exam to be selected are tracked in actionButtons
	private void addActionButton(JButton button, JPanel sidebar) {
		// Buttons left out of the list keep the enabled state the constructor gave them, because
		// enableActionButtons and disableActionButtons walk only this list.
		if(button != addButton
				&& button != showClientDetailsButton
				&& button != hideClientDetailsButton
				&& button != reloadButton
				&& button != generateReportButton) {
			actionButtons.add(button);
		}
		
		button.addActionListener(this);
		
		// Width is copied from the sidebar's preferred width, 200 pixels from SidebarPanel, and
		// height from the button's own preference; pinning minimum, maximum and preferred to that
		// size stops BoxLayout from stretching or shrinking the button.
		button.setPreferredSize(new Dimension(sidebar.getPreferredSize().width, button.getPreferredSize().height));
		button.setMaximumSize(button.getPreferredSize());
		button.setMinimumSize(button.getPreferredSize());
		sidebar.add(button);
		sidebar.add(Box.createVerticalStrut(5));
	}
	
	/**
	 * Disables only the tracked buttons, leaving add, reload, generate report and the
	 * client-detail buttons as they are.
	 */
	public final void disableActionButtons() {
		for(Object obj : actionButtons) {
			JButton current = (JButton) obj;
			
			current.setEnabled(false);
		}
	}
	
	/**
	 * The enable loop must run before the admin check: the loop switches on delete, toggle
	 * visibility and examiners, and the check then turns them back off for non-admins.
	 */
	public final void enableActionButtons() {
		// enable all
		for(Object obj : actionButtons) {
			JButton current = (JButton) obj;
			
			current.setEnabled(true);
		}
		
		// non-admins cannot delete, toggle visibility or manage examiners
		if(!CurrentUser.isAdmin()) {
			deleteButton.setEnabled(false);
			toggleVisibilityButton.setEnabled(false);
			examinersButton.setEnabled(false);
		}
	}
	
	/**
	 * Turns off only the start command; a later enableActionButtons call switches it back on.
	 */
	public final void disableStartButton() {
		startExamButton.setEnabled(false);
	}
	
	public final void setCount(int count) {
		this.count = count;

		// If this runs before the constructor has created countLabel, only the field is stored,
		// and the label's initial text is then built from that stored count.
		if(countLabel != null) {
			countLabel.setText(count + " on list.");
		}
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Dispatches on the event source with one branch per button; selection-based branches pass
		// model.getSelectedExam() to the action they call.
		if(ae.getSource() == addButton) {
			// import exam
			ExamAndExamineeActions.importExamFile();
		} else if(ae.getSource() == applyFilterButton) {
			// Blank or whitespace-only text counts as a reset: doClick routes through the
			// resetButton branch, which reloads baseQuery.
			if(searchField.getText().trim().isEmpty()) {
				resetButton.doClick();
				
				return;
			}
			
			// With neither code nor title checked there is no column to match, so a message is
			// shown and the table is left unchanged.
			if(!examCodeCheck.isSelected() && !examTitleCheck.isSelected()) {
				JOptionPane.showMessageDialog(
						AppUtil.mainFrame,
						"Please provide at least one filter field to search from.",
						"Filter Exams",
						JOptionPane.INFORMATION_MESSAGE);

				return;
			}

			// filter exams
			String query = "SELECT * FROM exams WHERE active_status = 1 "
					+ (CurrentUser.isAdmin() ? ""
						: " AND (exams.fkapp_users = " + CurrentUser.id + " OR " + CurrentUser.id
						+ " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))")
					+ " AND (";
			
			// The LIKE clause gets one placeholder per checked field, and the parameter array
			// below must have the same count; with both checked there are two placeholders bound
			// to the same pattern.
			if(examCodeCheck.isSelected() && examTitleCheck.isSelected()) {
				query += "code LIKE ? OR title LIKE ?";
			} else if(examCodeCheck.isSelected()) {
				query += "code LIKE ?";
			} else {
				query += "title LIKE ?";
			}
			
			query += ") ORDER BY id";
			
			// The text is wrapped untrimmed in % wildcards, so typing "bio" binds "%bio%" and
			// matches any code or title containing it, while leading or trailing spaces become
			// part of the pattern.
			if(examCodeCheck.isSelected() && examTitleCheck.isSelected()) {
				model.runQuery(
						query,
						new String[] {
							"%" + searchField.getText() + "%",
							"%" + searchField.getText() + "%"});
			} else {
				model.runQuery(
						query,
						new String[] {"%" + searchField.getText() + "%"});
			}
		} else if(ae.getSource() == resetButton) {
			// reset search fields
			searchField.setText("");
			// Rechecking every box restores the constructor's initial state before the unfiltered
			// list is reloaded.
			examCodeCheck    .setSelected(true);
			examTitleCheck   .setSelected(true);
			examVisibilityCheck.setSelected(true);

			// reset table
			model.loadQuery(baseQuery);
		} else if(ae.getSource() == deleteButton) {
			// delete exam
			ExamAndExamineeActions.completelyDeleteExam(
					model.getSelectedExam());
		} else if(ae.getSource() == toggleVisibilityButton) {
			// toggle visibility of exam
			ExamAndExamineeActions.toggleExamVisibility(
					model.getSelectedExam());
		} else if(ae.getSource() == mapExamineesButton) {
			// map Examinees to exam
			ExamAndExamineeActions.mapExamineesToExam(
					model.getSelectedExam());
		} else if(ae.getSource() == mapGroupsButton) {
			// map Groups to exam
			ExamAndExamineeActions.mapGroupsToExam(
					model.getSelectedExam());
		} else if(ae.getSource() == moreInfoButton) {
			AppUtil.mainFrame.showExamPanel(
					model.getSelectedExam());
		} else if(ae.getSource() == calculatorOptionsButton) {
			// Builds a two-part dialog: the first part lists one row per paper of the selected
			// exam with an EditionLevel choice, the second holds Cancel and Send Change.
			final ExamRecord exam = model.getSelectedExam();
			
			final PartitionDialog dialog = new PartitionDialog(
					AppUtil.mainFrame,
					"Change Calculator Options for " + exam.getTitle(),
					true,
					500, 350);
			
			dialog.setPartitions(2);
			dialog.setMinimumSize(new Dimension(450, 250));
			
			JPanel firstPanel = dialog.getFirstPanel();
			JPanel secondPanel = dialog.getSecondPanel();
			
			JButton okButton = new JButton("Send Change");
			JButton cancelButton = new JButton("Cancel");
			
			JPanel innerPanel = new JPanel(new GridBagLayout());
			
			// Collects the TaggedComboBox of each paper row, each created with that paper's id;
			// SendChangeListener hands this list to ConnectionManager when Send Change is pressed.
			ArrayList examinees = new ArrayList();
			
			DatabaseQuery paperQuery = new DatabaseQuery("SELECT id, title FROM papers WHERE fkexams = "
					+ exam.getExamId());
			
			// If the connection fails or reading the rows throws, the query is closed, a database
			// error is shown and the method returns before the dialog is assembled or shown.
			if(paperQuery.isConnected()) {
				try {
					// y is incremented once per paper; with three papers the filler below is added
					// at y = 3, after the paper rows.
					int y = 0;
					
					ResultSet rs = paperQuery.getStatement().executeQuery();
					
					while(rs.next()) {
						final TaggedComboBox tagCombo = new TaggedComboBox(rs.getInt("id"), EditionLevel.values());
						
						examinees.add(tagCombo);
						
						AppUtil.addToGrid(
								new JLabel(rs.getString("title")),
								y, 0, 1, 1,
								0,
								0,
								innerPanel);
						AppUtil.addToGrid(
								tagCombo,
								y, 1, 1, 1,
								1,
								0,
								innerPanel);
						
						++y;
					}
					
					rs.close();
					
					// filler that takes up the remaining space
					AppUtil.addToGrid(
							new JLabel(),
							y, 0, 2, 1,
							1,
							1,
							innerPanel);
				} catch(Exception e) {
					paperQuery.close();
					
					AppUtil.showDatabaseError();
					
					return;
				}
			} else {
				paperQuery.close();
				
				AppUtil.showDatabaseError();
				
				return;
			}
			
			// Closed here on the success path; each failure path above closes it itself before
			// returning.
			paperQuery.close();
			
			// The scroll pane fills the first part, so a long list of papers can scroll inside the
			// dialog.
			firstPanel.setLayout(new BorderLayout());

			firstPanel.setBorder(null);
			
			JScrollPane scrollPane = AppUtil.styleScrollPane(new JScrollPane(innerPanel));
			
			scrollPane.setBorder(null);
			
			firstPanel.add(scrollPane);
			
			secondPanel.add(cancelButton);
			secondPanel.add(okButton);
			
			// Both listeners capture this dialog instance: Cancel only disposes it, Send Change
			// disposes it and then sends the settings.
			cancelButton.addActionListener(new DisposeListener(this, dialog));

			okButton.addActionListener(new SendChangeListener(this, dialog, exam, examinees));
			
			dialog.showDialog();
		} else if(ae.getSource() == startExamButton) {
			// start selected Exam on connected examinees
			ConnectionManager.getInstance().startExam(
					model.getSelectedExam());
		} else if(ae.getSource() == stopExamButton) {
			// stop selected Exam on connected examinees
			if(JOptionPane.showConfirmDialog(
					AppUtil.mainFrame,
					"You are about to force-stop all connected Examinees writing the Exam - \""
							+ model.getSelectedExam() + "\".\n"
							+ "Are you sure you want to continue?",
					"Confirm Stop Exam",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				
				// Sent only on YES; No, Cancel or closing the confirmation leaves the examinees
				// running.
				ConnectionManager.getInstance().stopExam(
						model.getSelectedExam());
			}
		} else if(ae.getSource() == stopAllButton) {
			// Two consecutive YES answers are required before stopRunningExaminees is called; any
			// other answer to either prompt cancels.
			if(JOptionPane.showConfirmDialog(
					AppUtil.mainFrame,
					"You are about to force-stop all connected Examinees writing any Exam.\n"
							+ "This only affects all examinees currently in the Running state. \n"
							+ "Are you sure you want to continue?",
					"Confirm Stop All Exams",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				
				// second Warning!!!
				if(JOptionPane.showConfirmDialog(
						AppUtil.mainFrame,
						"Please note that this process is not reversible!!! \n"
	                            + "\n"
	                            + "Do you still want to go ahead to send the command to force-stop all exams for all examinees?"
	                            + "\n"
	                            + "\n",
	                            "Are you really sure?",
	                            JOptionPane.YES_NO_CANCEL_OPTION,
	                            JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
	            	// stop all running exams
	            	ConnectionManager.getInstance().stopRunningExaminees();
				}
			}
		} else if(ae.getSource() == showClientDetailsButton) {
            ConnectionManager.getInstance().broadcastDetailRequest(true);
		} else if(ae.getSource() == hideClientDetailsButton) {
			ConnectionManager.getInstance().broadcastDetailRequest(false);
		} else if(ae.getSource() == reloadButton) {
			// Reload reuses the reset branch, so it also clears the search text and rechecks the
			// filter fields.
			resetButton.doClick();
		} else if(ae.getSource() == emailButton) {
			ExamAndExamineeActions.sendExamEmail(model.getSelectedExam());
		} else if(ae.getSource() == examinersButton) {
			ExamAndExamineeActions.manageExaminers(model.getSelectedExam());
		} else if(ae.getSource() == permissionsButton) {
			ExamAndExamineeActions.showExamStartPermissions(model.getSelectedExam());
		} else if(ae.getSource() == buildReportsButton) {
			AppUtil.mainFrame.showExamReports(model.getSelectedExam());
		} else if(ae.getSource() == generateReportButton) {
			// Not selection-based: passes the whole model and a description that, for a non-admin,
			// names the current user in upper case, with PDF as the export format.
			ExamAndExamineeActions.generateReport(
					AppUtil.mainFrame,
					model,
					CurrentUser.isAdmin() ? "A Report showing all added Exams"
							: "A Report showing all added Exams that has been assigned to the user - \""
								+ CurrentUser.firstName.toUpperCase() + " " + CurrentUser.lastName.toUpperCase()
								+ " (" + CurrentUser.username.toUpperCase() + ")\"",
					ExportFormat.PDF,
					null);
		} else if(ae.getSource() == answersButton) {
			ExamAndExamineeActions.generateAllAnswers(
					AppUtil.mainFrame,
					model.getSelectedExam());
		} else if(ae.getSource() == examCardsButton) {
			ExamAndExamineeActions.printExamCard(
					model.getSelectedExam());
		} else if(ae.getSource() == exportResultsButton) {
			ExamAndExamineeActions.openExamReport(
					model.getSelectedExam());
		}
	}

	@Override
	public final void onProgress(int count) {
		// Only a count of 1 triggers a reload, run at once if the panel is showing and otherwise
		// deferred through pendingRefresh until ExamShownListener sees the panel shown.
		if(count == 1) {
			if(isShowing()) {
				model.loadQuery(baseQuery);
			} else {
				pendingRefresh = true;
			}
		}
	}

	@Override
	public final void onMessage(Object msg) {
		if(msg instanceof ExamRecord) {
			// Linear scan comparing msg with the value the model returns for column 999 of each
			// row; only the first matching row is repainted, then the loop stops.
			for(int i = 0; i < model.getRowCount(); ++i) {
				if(((ExamRecord)msg).equals(model.getValueAt(i, 999))) {
					model.fireTableRowsUpdated(i, i);

					break;
				}
			}
		}
	}

	@Override
	public final void onFailure(Object msg) {
		
	}

	@Override
	public final void onEvent(
			int examId,
			ColumnKind examVisibility,
			Object... params) {
		
		// Reacts only when examId is 1 and the kind is EXAM_VISIBILITY; params[0] must then be a
		// Long holding the exam id to match.
		if(examId == 1 && examVisibility == ColumnKind.EXAM_VISIBILITY) {
			// Walks every cached row key; a matching record has its visibility flag flipped and
			// cell (key, 3) repainted, so the cache key is used directly as the table row index.
			for(final int keyId: (Set<Integer>) model.getRowCache().getMap().keySet()) {
				ExamRecord examRecord = (ExamRecord)model.getRowCache().get(keyId);
				
				if(examRecord.getExamId() == ((Long)params[0]).longValue()) {
					examRecord.setVisible(!examRecord.isVisible());
					
					model.fireTableCellUpdated(keyId, 3);
				}
			}
		}
	}
}
