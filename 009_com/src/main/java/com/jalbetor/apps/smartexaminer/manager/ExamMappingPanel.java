package com.jalbetor.apps.smartexaminer.manager;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.channels.SocketChannel;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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

import lombok.SneakyThrows;

/**
 * A Manager Panel used for displaying details about a single Exam and
 * managing Examinees mapped to them.
 * 
 */
public final class ExamMappingPanel extends JPanel implements ManagerEventListener, ExamListView, ActionListener {

	/**
	 * Our upper panel where we display details about the Exam.
	 */
	private BoundedPanel topPanel;

	/**
	 * The sub-panel of {@link #topPanel} where we show individual details.
	 */
	private JPanel detailsPanel;

	/**
	 * The Panel which shows our Exam-Examinee mapping info.
	 */
	private JPanel mappingPanel;

	/**
	 * The sub-panel of {@link #mappingPanel} on which we show our table.
	 */
	private JPanel contentPanel;	

	/**
	 * The {@link JTable} which displays our list of Examinees.
	 */
	private JTable examineeTable;

	/**
	 * Our form content panel splitter.
	 */
	private JSplitPane splitPane;

	/**
	 * The Exam currently displayed in this panel.
	 */
	private ExamRecord exam;

	/**
	 * The {@link JLabel} used as "Details for {@link #exam}"
	 */
	private JLabel titleLabel;

	/**
	 * The {@link ToolBar} used on this panel.
	 */
	private ToolBar toolBar;

	/**
	 * The only instance of this class.
	 */
	private static ExamMappingPanel instance;

	/**
	 * Our table model.
	 */
	private ExamineeMappingTableModel tableModel;

	/**
	 * Our details scrollpane.
	 */
	private JScrollPane detailsScrollPane;

	/**
	 * We keep track of this so we neatly align all labels end-to-end.
	 */
	private int labelWidth;

	/**
	 * A button used for mapping Examinees to the selected Exam.
	 */
	private JButton mapExamineesButton;

	/**
	 * A button used for mapping Groups to the selected Exam.
	 */
	private JButton mapGroupsButton;

	/**
	 * A button used for deleting the Examinee mapping to this Exam.
	 */
	private JButton deleteMappingButton;

	/**
	 * A button used for unmapping Group Examinees from this Exam.
	 */
	private JButton unmapGroupButton;

	/**
	 * A button used for starting a selected Examinee's Exam.
	 */
	private JButton startExamButton;

	/**
	 * A button used for stopping a selected Examinee's Exam while in progress.
	 */
	private JButton stopExamButton;

	/**
	 * A button used for showing the Monitoring panel for a selected Examinee.
	 */
	private JButton monitorButton;

	/**
	 * A button used for forcing a disconnection from a client on which a selected Examinee is running.
	 */
	private JButton disconnectButton;

	/**
	 * A button used for showing extra info about a Mapped Examinee.
	 */
	private JButton exploreInfoButton;

	/**
	 * A button used for showing the Mapping info for a selected Examinee.
	 */
	private JButton mappingInfoButton;

	/**
	 * A button used for clearing the result of a selected Examinee for a given Exam.
	 */
	private JButton clearResultButton;

	/**
	 * A button used for clearing the backup file of a selected Examinee for a given Exam.
	 */
	private JButton clearBackupButton;

	/**
	 * A button used for showing the result of a selected Examinee for a Submitted Exam.
	 */
	private JButton seeResultButton;

	/**
	 * A button used for importing Examinee Results from a file.
	 */
	private JButton importResultsButton;

	/**
	 * A button used for sending emails to some Examinees.
	 */
	private JButton emailButton;

	/**
	 * A button used for managing Exam permissions.
	 */
	private JButton permissionsButton;

	/**
	 * A button used for managing Examiners.
	 */
	private JButton examinersButton;
	
	/**
	 * A button used for generating a report.
	 */
	private JButton reportButton;

	/**
	 * A button used for generating the Exam Cards of each of these Examinees.
	 */
	private JButton examCardsButton;

	/**
	 * A button used for reloading our table data.
	 */
	private JButton reloadButton;

	/**
	 * A label used for showing how many Examinees are on the list.
	 */
	private JLabel countLabel;

	/**
	 * The list of Buttons toggled by {@link #enableButtons()} and {@link #disableButtons()}.
	 */
	private final ArrayList enableableButtons = new ArrayList();

	/**
	 * The {@link javax.swing.JPopupMenu} offering insert options.
	 */
	private JPopupMenu popupMenu;

	/**
	 * Inserts manually.
	 */
	private JMenuItem insertManuallyItem;

	/**
	 * Imports from a file.
	 */
	private JMenuItem importFileItem;

	/**
	 * Our bounded cache.
	 */
	private static LoadingCache papersCache;

	/**
	 * Counts calls to showExam, so paper rows from an older call are not added.
	 */
	private int papersGeneration;

	/**
	 * Private constructor.
	 */
	private ExamMappingPanel() {
		// Registers for change events from the main frame, so onSelectionChanged and onFailure are
		// called for table events raised elsewhere.
		super(new BorderLayout());
		AppUtil.mainFrame.addChangeListener(this);

		// Static, yet reassigned on every construction; getInstance keeps that to one
		// construction. Keys are Exam ids, PaperListLoader fills entries, onFailure drops them,
		// and Guava evicts entries past 1000.
		papersCache = CacheBuilder.
				newBuilder().
				maximumSize(1000).
				build(new PaperListLoader(this));

		topPanel = new BoundedPanel(this, new BorderLayout());
		topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 0),
				BorderFactory.createCompoundBorder(
						BorderFactory.createMatteBorder(1, 1, 1, 1, AppUtil.borderColor),
						BorderFactory.createEmptyBorder(5, 5, 5, 5))));
		titlePanel.setBackground(new Color(11184810));
		titleLabel = new JLabel();
		titleLabel.setOpaque(false);
		titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
		titlePanel.add(titleLabel);
		detailsPanel = new JPanel();
		detailsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.PAGE_AXIS));
		detailsScrollPane = AppUtil.styleScrollPane(new JScrollPane(detailsPanel));
		detailsScrollPane.setBorder(null);
		topPanel.add(titlePanel, BorderLayout.NORTH);
		topPanel.add(detailsScrollPane, BorderLayout.CENTER);

		mappingPanel = new JPanel(new BorderLayout());
		mappingPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		toolBar = new ToolBar("");
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		countLabel = new JLabel("0 on list.");

		final JPanel tablePanel = new JPanel(new BorderLayout());
		// exam is still null here; the model is only given a real Exam by showExam.
		this.tableModel = new ExamineeMappingTableModel(this, exam);
		examineeTable = new JTable(tableModel);
		// Single selection, because every row action works on the one Examinee returned by
		// tableModel.getSelectedExaminee().
		examineeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		examineeTable.setDefaultRenderer(Object.class, new AlignedCellRenderer(3));
		// The last column replaces the default renderer so its values are right-aligned.
		examineeTable.getColumnModel().getColumn(examineeTable.getColumnCount() - 1).setCellRenderer(new AlignedCellRenderer(Alignment.RIGHT));
		TableRowSorter sorter = new TableRowSorter(tableModel);
		// Only column 4 sorts, and it compares as numbers rather than as text; columns 0 to 3 are
		// switched off. These indices must follow the model's column order.
		sorter.setComparator(4, new NumericComparator(this));
		for (int i=0;i<4;i++) {
			sorter.setSortable(i, false);
		}
		sorter.setSortable(4, true);
		examineeTable.setRowSorter(sorter);
		JScrollPane scroller = AppUtil.styleScrollPane(new JScrollPane(examineeTable));
		scroller.setBorder(null);
		tablePanel.add(scroller);

		// FixedWidthPanel reports a 200-pixel width, and addSideButton copies that width onto each
		// button.
		final FixedWidthPanel sidePanel = new FixedWidthPanel(this);
		sidePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.PAGE_AXIS));

		// Both items are handled in actionPerformed, along with the buttons.
		popupMenu = new JPopupMenu();
		insertManuallyItem = new JMenuItem("Insert Manually");
		importFileItem = new JMenuItem("Import From File");
		insertManuallyItem.addActionListener(this);
		importFileItem.addActionListener(this);
		popupMenu.add(insertManuallyItem);
		popupMenu.add(importFileItem);

		mapExamineesButton = new JButton("Map Examinees");
		mapGroupsButton = new JButton("Map Groups");
		deleteMappingButton = new JButton("Delete Mapping");
		unmapGroupButton = new JButton("Unmap Group Examinees");
		startExamButton = new JButton("Start Examinee's Exam");
		stopExamButton = new JButton("Stop Examinee's Exam");
		monitorButton = new JButton("Monitor Examinee's Exam");
		disconnectButton = new JButton("Disconnect From Exam");
		exploreInfoButton = new JButton("Explore Examinee Info");
		mappingInfoButton = new JButton("Examinee Mapping Info");
		clearResultButton = new JButton("Clear Result");
		clearBackupButton = new JButton("Clear Backup File");
		seeResultButton = new JButton("See Examinee Result");
		importResultsButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.importIcon));
		emailButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.sendEmailIcon));
		examinersButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.manageExaminersIcon));
		permissionsButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.manageExamPermissionsIcon));
		examCardsButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.identityIcon));
		reportButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(ExamAndExamineeActions.printIcon));
		reloadButton = (JButton) ExamAndExamineeActions.styleIconButton(new JButton(AppIcons.refreshIcon));

		importResultsButton.setToolTipText("Import Results from File");
		emailButton.setToolTipText("Send Email to Examinees");
		examinersButton.setToolTipText("Manage Examiners");
		permissionsButton.setToolTipText("Manage Exam Permissions");
		examCardsButton.setToolTipText("Generate Examinee Exam Cards");
		reportButton.setToolTipText("Generate Report");
		reloadButton.setToolTipText("Reload");

		// These buttons act on a selected Examinee, so they start disabled until enableButtons is
		// called.
		deleteMappingButton.setEnabled(false);
		clearResultButton.setEnabled(false);
		clearBackupButton.setEnabled(false);
		startExamButton.setEnabled(false);
		stopExamButton.setEnabled(false);
		exploreInfoButton.setEnabled(false);
		mappingInfoButton.setEnabled(false);
		seeResultButton.setEnabled(false);

		// Without permission these two stay disabled. Neither is in enableableButtons, so
		// enableButtons never turns them back on.
		if (!CurrentUser.isAdmin()) {
			examinersButton.setEnabled(false);
			importResultsButton.setEnabled(false);
		}

		mapExamineesButton.addActionListener(this);
		mapGroupsButton.addActionListener(this);
		deleteMappingButton.addActionListener(this);
		unmapGroupButton.addActionListener(this);
		startExamButton.addActionListener(this);
		stopExamButton.addActionListener(this);
		monitorButton.addActionListener(this);
		disconnectButton.addActionListener(this);
		clearResultButton.addActionListener(this);
		clearBackupButton.addActionListener(this);
		importResultsButton.addActionListener(this);
		exploreInfoButton.addActionListener(this);
		mappingInfoButton.addActionListener(this);
		reloadButton.addActionListener(this);
		seeResultButton.addActionListener(this);
		emailButton.addActionListener(this);
		permissionsButton.addActionListener(this);
		examinersButton.addActionListener(this);
		reportButton.addActionListener(this);
		examCardsButton.addActionListener(this);

		// The order of adds sets the top-to-bottom button order. Each call also decides whether
		// the button joins enableableButtons.
		sidePanel.add(addSideButton(mapExamineesButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(mapGroupsButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(deleteMappingButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(unmapGroupButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(startExamButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(stopExamButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(monitorButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(disconnectButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(exploreInfoButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(mappingInfoButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(seeResultButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(clearResultButton, sidePanel));
		sidePanel.add(Box.createVerticalStrut(5));
		sidePanel.add(addSideButton(clearBackupButton, sidePanel));
		// The glue takes the spare height, which keeps countLabel at the bottom of the side panel.
		sidePanel.add(Box.createVerticalGlue());
		sidePanel.add(countLabel);

		toolBar.addButton(importResultsButton);
		toolBar.addButton(emailButton);
		toolBar.addButton(examinersButton);
		toolBar.addButton(permissionsButton);
		toolBar.addButton(examCardsButton);
		toolBar.addButton(reportButton);
		toolBar.addButton(reloadButton);

		contentPanel.add(tablePanel, BorderLayout.CENTER);
		contentPanel.add(sidePanel, BorderLayout.EAST);
		mappingPanel.add(toolBar, BorderLayout.NORTH);
		mappingPanel.add(contentPanel, BorderLayout.CENTER);
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, mappingPanel);
		splitPane.setOneTouchExpandable(true);
		// When the split pane resizes, the top panel gets 30% of the extra or lost height and the
		// mapping panel gets the rest.
		splitPane.setResizeWeight(0.3);
		splitPane.setDividerLocation(0.5);
		add(splitPane);
	}

	/**
	 * @return the only instance of this class.
	 */
	public static ExamMappingPanel getInstance() {
		// Lazy creation without synchronization. Calling this from a single thread is what keeps
		// it to one instance.
		if (instance == null) {
			instance = new ExamMappingPanel();
		}
		return instance;
	}

	/**
	 * Shows the details of the given Exam and the Examinees mapped to it.
	 * 
	 * @param exam the Exam to show.
	 */
  public void showExam(ExamRecord exam) {
		// Edits Swing components directly, so it must run on the event dispatch thread; exam must
		// not be null. The table is emptied first and refilled later in the method.
		this.exam = exam;
		titleLabel.setText("Details for \"" + exam.getTitle() + "\"");
		countLabel.setText("Loading...");
		// The table is cleared now, and the new Exam is only handed to the model by the
		// invokeLater at the end of this method.
		tableModel.setExam(null);
		toolBar.setTitle("Examinees Mapped to \"" + exam.getTitle() + "\"");
		detailsPanel.removeAll();
		// Width of the longest label plus 20 pixels. createRow applies it to every left cell so
		// values line up, so it must be set before any row is built.
		labelWidth = AppUtil.styleLabel(new JLabel("Exam Earliest Start Time's Timezone: ")).getPreferredSize().width + 20;
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Title: ")), new JLabel(exam.getTitle())));
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Code: ")), new JLabel(exam.getCode())));
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Version: ")), new JLabel(exam.getVersion())));
		// A start time of 0 means there is no earliest start, and it is shown as "Anytime".
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Earliest Start Time: ")), exam.getStartTime() == 0 ? new JLabel("Anytime") : new JLabel(AppUtil.formatTimestamp(exam.getStartTime(), exam.getStartTimezone()))));
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Earliest Start Time's Timezone: ")), new JLabel(exam.getStartTimezone() + " - " + AppUtil.timezoneLabel(exam.getStartTimezone()))));
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Visibility: ")), new JLabel(exam.isVisible() ? "Visible to all Mapped Examinees" : "Invisible to all")));
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Active Status: ")), new JLabel(exam.isActive() ? "Active" : "Inactive")));
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Time Added: ")), new JLabel(AppUtil.formatTimestamp(exam.getTimeAdded(), AppUtil.defaultTimezone))));
		// A value of 0 is shown as "Never" rather than being formatted as a time.
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Time Last Updated: ")), new JLabel(exam.getLastUpdated() == 0 ? "Never" : AppUtil.formatTimestamp(exam.getLastUpdated(), AppUtil.defaultTimezone))));
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam '.smex' File Size: ")), new JLabel(AppUtil.formatFileSize(exam.getFileSize()))));
		detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Paper Flow: ")), new JLabel(exam.getControlMode().toString())));
		// The database query runs on the executor, away from the event dispatch thread. Its rows
		// are added back on the event dispatch thread, after the fixed rows above.
		final int generation = ++papersGeneration;
		AppUtil.executor.execute(() -> {
			final List list = loadPapers(exam.getId());
			SwingUtilities.invokeLater(() -> {
				if (generation != papersGeneration) {
					return;
				}
				detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Paper Count: ")), new JLabel(String.valueOf(list.size()))));
				detailsPanel.add(new JLabel(" "));
				detailsPanel.add(createRow(AppUtil.styleLabel(new JLabel("Exam Papers: ")), new JLabel("")));
				for (LabeledValue paper : (List<LabeledValue>) list) {
					final JLabel label = AppUtil.styleLabel(new JLabel(paper.getLabel()));
					label.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
					// Only values above 1 get the plural, e.g. 3 gives "3 Questions" and 1 gives
					// "1 Question".
					detailsPanel.add(createRow(label, new JLabel(((Integer) paper.getValue()) > 1 ? paper.getValue() + " Questions" : paper.getValue() + " Question")));
				}
				// The glue takes the spare height, so the rows stay packed at the top.
				detailsPanel.add(Box.createVerticalGlue());
				detailsPanel.revalidate();
				detailsPanel.repaint();
				// Queued again so it runs after the layout requested by revalidate, which sets the
				// new scroll range.
				SwingUtilities.invokeLater(() -> detailsScrollPane.getVerticalScrollBar().setValue(0));
			});
		});
		// Queued, so the model only reloads after the events already pending on the event dispatch
		// thread.
		SwingUtilities.invokeLater(() -> tableModel.setExam(exam));
	}

	/**
	 * Loads the Papers of a given Exam.
	 * 
	 * @param examId the Exam Id.
	 * @return a list of {@link LabeledValue} entries.
	 */
	@SneakyThrows
	static List loadPapers(final Long examId) {
		// A blocking database read, meant for use away from the event dispatch thread. Papers come
		// back in id order. If there is no connection or the query fails, the list is empty and
		// the error is only printed. @SneakyThrows lets checked exceptions from opening or closing
		// the query escape undeclared.
		final List list = new ArrayList();
		try (DatabaseQuery query = new DatabaseQuery("SELECT * FROM papers WHERE fkexams = " + examId + " ORDER BY id")) {
			if (query.isConnected()) {
				try {
					final ResultSet resultSet = query.getStatement().executeQuery();
					while(resultSet.next()) {
						// The count is read with getInt, which is why showExam can cast getValue()
						// to Integer.
						list.add(new LabeledValue(resultSet.getString("title"), resultSet.getInt("question_count")));
					}
					resultSet.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Called to add our buttons to the sidepanel.
	 * 
	 * @param button the button to add to the sidepanel.
	 * @param sidePanel the sidepanel
	 * @return the button instance.
	 */
	private JButton addSideButton(JButton button, FixedWidthPanel sidePanel) {
		// Buttons in this list never go into enableableButtons, so enableButtons and
		// disableButtons leave them alone. Of these, only the map and unmap buttons actually pass
		// through here.
		if (button != mapExamineesButton && button != mapGroupsButton && button != unmapGroupButton && button != reloadButton && button != emailButton && button != permissionsButton && button != examinersButton && button != reportButton && button != importResultsButton && button != examCardsButton) {
			enableableButtons.add(button);
		}
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		// All three sizes are pinned to the side panel's width, so BoxLayout gives every button
		// the same width.
		button.setPreferredSize(new Dimension(sidePanel.getPreferredSize().width, button.getPreferredSize().height));
		button.setMaximumSize(new Dimension(sidePanel.getPreferredSize().width, button.getPreferredSize().height));
		button.setMinimumSize(new Dimension(sidePanel.getPreferredSize().width, button.getPreferredSize().height));
		return button;
	}

	/**
	 * Called to set the label indicating total Examinees on list.
	 * 
	 * @param count the number showed on our {@link #countLabel}.
	 */
	public void setListCount (int count) {
		countLabel.setText(count + " on list.");
	}

	/**
	 * Called when we need to disable all buttons.
	 */
	public void disableButtons() {
		// Only buttons in enableableButtons are affected.
		for (JButton button :(ArrayList<JButton>) enableableButtons) {
			button.setEnabled(false);
		}
	}

	/**
	 * Called when we need to enable buttons.
	 */
	public void enableButtons() {
		for (JButton button : (ArrayList<JButton>) enableableButtons) {
			// Without permission, Clear Result and Clear Backup stay disabled while the other
			// buttons are enabled.
			if (!CurrentUser.isAdmin() && (button==clearResultButton || button==clearBackupButton)) {
				continue;
			}
			button.setEnabled(true);
		}
	}

	/**
	 * Called when we need to disable the "See Result" button.
	 */
	public void disableSeeResult() {
		this.seeResultButton.setEnabled(false);
	}

	/**
	 * Called when we need to disable the "Disconnect" button.
	 */
	public void disableDisconnect() {
		this.disconnectButton.setEnabled(false);
	}

	/**
	 * Called when we need to disable the "Monitor" button.
	 */
	public void disableMonitor() {
		this.monitorButton.setEnabled(false);
	}

	/**
	 * Called when we need to disable the "Start Examinee's Exam" button.
	 */
	public void disableStart() {
		this.startExamButton.setEnabled(false);
	}

	/**
	 * Called when we need to disable the "Stop Examinee's Exam" button.
	 */
	public void disableStop() {
		this.stopExamButton.setEnabled(false);
	}

	/**
	 * Creates and returns a row showing an exam property and a value.
	 * 
	 * @param left the left JComponent.
	 * @param right the right JComponent.
	 * @return a view showing an exam property and its value.
	 */
	private JComponent createRow (JComponent left, JComponent right) {
		// Depends on labelWidth having been set first, so that every left cell has the same width.
		left.setPreferredSize(new Dimension(labelWidth, left.getPreferredSize().height));
		final Box box = Box.createHorizontalBox();
		box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		box.add(left);
		box.add(Box.createHorizontalStrut(10));
		box.add(right);
		box.add(Box.createHorizontalGlue());
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Capping the maximum at the preferred size stops the vertical BoxLayout from stretching
		// the row.
		box.setMaximumSize(box.getPreferredSize());
		return box;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
  public void actionPerformed(ActionEvent e) {
		// Dispatches on the source object's identity. Branches that call getSelectedExaminee rely
		// on a row being selected, and their buttons are only enabled through enableButtons.
		if (e.getSource()==mapExamineesButton) {
			ExamAndExamineeActions.mapExamineesToExam(this.exam);
		}
		else if (e.getSource()==mapGroupsButton) {
			ExamAndExamineeActions.mapGroupsToExam(this.exam);
		}
		else if (e.getSource()==deleteMappingButton) {
			ExamAndExamineeActions.removeExamMapping(this.exam.getId(), tableModel.getSelectedExaminee().getId());
		}
		else if (e.getSource()==unmapGroupButton) {
			ExamAndExamineeActions.unmapGroupExaminees(this.exam);
		}
		else if (e.getSource()==exploreInfoButton) {
			AppUtil.mainFrame.showExamineePanel(tableModel.getSelectedExaminee());
		}
		else if (e.getSource()==mappingInfoButton) {
			ExamAndExamineeActions.showExamineeMappingInfo(this.exam, tableModel.getSelectedExaminee());
		}
		else if (e.getSource()==clearResultButton) {
			ExamAndExamineeActions.clearExamResult(this.exam.getId(), tableModel.getSelectedExaminee().getId());
		}
		else if (e.getSource()==clearBackupButton) {
			ExamAndExamineeActions.clearExamBackup(this.exam.getId(), tableModel.getSelectedExaminee().getId());
		}
		else if (e.getSource()==startExamButton) {
			ConnectionManager.getInstance().startExamineeFor(tableModel.getSelectedExaminee(), exam);
		}
		else if (e.getSource()==stopExamButton) {
			// Only YES goes ahead; No, Cancel or closing the dialog do nothing.
			if (JOptionPane.showConfirmDialog(AppUtil.mainFrame, "You are about to force-stop this Examinee's Exam.\nAre you sure you want to continue?", "Confirm Stop Exam", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				ConnectionManager.getInstance().stopExamineeFor(tableModel.getSelectedExaminee(), this.exam);
			}
		}
		else if (e.getSource()==disconnectButton) {
			if (JOptionPane.showConfirmDialog(AppUtil.mainFrame, "Are you certain you wish to disconnect the Examinee?\n\nPlease note that if the Examinee is still actively connected, a connection would automatically be re-initiated from the client side.", "Confirm", JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
				// Both tables are notified so their views refresh. The EXAMINEE event also reloads
				// this panel's table through onSelectionChanged.
				ConnectionManager.getInstance().terminateChannel(ConnectionManager.getInstance().getChannelOf(tableModel.getSelectedExaminee()), false);
				AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
				AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
			}
		}
		else if (e.getSource()==reloadButton) {
			tableModel.reload(this.exam);
		}
		else if (e.getSource()==emailButton) {
			ExamAndExamineeActions.sendExamEmail(this.exam);
		}
		else if (e.getSource()==permissionsButton) {
			ExamAndExamineeActions.showExamStartPermissions(exam);
		}
		else if (e.getSource()==examinersButton) {
			ExamAndExamineeActions.manageExaminers(this.exam);
		}
		else if (e.getSource()==examCardsButton) {
			ExamAndExamineeActions.generateExamCards(tableModel);
		}
		else if (e.getSource()==reportButton) {
			ExamAndExamineeActions.generateReport(AppUtil.mainFrame, this.tableModel, "A Report showing all Examinees Mapped to the Exam - " + "\"" + this.exam + "\"", ExportFormat.PDF, null);
		}
		else if (e.getSource()==seeResultButton) {
			ExamAndExamineeActions.showExamineeResult(this.tableModel.getSelectedExaminee(), this.exam);
		}
		else if (e.getSource()==importResultsButton) {
			ExamAndExamineeActions.importExamineeResults(this.exam);
		}
		else if (e.getSource()==importFileItem) {
			ExamAndExamineeActions.importExamineeResults(this.exam);
		}
		else if (e.getSource()==insertManuallyItem) {
			ExamRecord currentExam = this.exam;
			ExamAndExamineeActions.doNothingElse();
		}
		else if (e.getSource()==monitorButton) {
			final SocketChannel channel = ConnectionManager.getInstance().getChannelOf(tableModel.getSelectedExaminee());
			// A null channel means the Examinee has no client connected to this Manager. The
			// button is disabled here; monitorButton is in enableableButtons, so the next
			// enableButtons call turns it back on.
			if (channel==null) {
				JOptionPane.showMessageDialog(AppUtil.mainFrame, "Sorry, the Examinee does not seem to be connected on a client to this Manager", "No Connection", JOptionPane.ERROR_MESSAGE);
				monitorButton.setEnabled(false);
				return;
			}
			final ExamMonitor monitor = new ExamMonitor(new ClientConnection(channel, tableModel.getSelectedExaminee()), this.exam);
			monitor.start();
			monitor.showDialog();
		}
	}

	/**
	 * Reloads the table when the Examinee table changes while this panel is showing.
	 */
	@Override
  public void onSelectionChanged(TableEvent event, TableType type) {
		// Reloads only while the panel is visible, and only for whole-table Examinee events; every
		// other event is ignored.
		if (isShowing() && event == TableEvent.TABLE && type == TableType.EXAMINEE) tableModel.reload(exam);
	}

	@Override
  public void onProgress(int progress) {
	  // no-op
  }

	@Override
  public void onMessage(Object message) {
	  // no-op
  }

	@Override
  public void onEvent(int id, ColumnKind type, Object... data) {
	  // no-op
  }

	/**
	 * Drops the cached papers of an Exam.
	 */
	@Override
  public void onFailure(Object tag) {
		// Tags that are not an Exam are ignored. Once an entry is invalidated, the next lookup for
		// that id reloads it through PaperListLoader.
		if (tag instanceof ExamRecord) {
			papersCache.invalidate(((ExamRecord)tag).getId());
		}
	}
}
