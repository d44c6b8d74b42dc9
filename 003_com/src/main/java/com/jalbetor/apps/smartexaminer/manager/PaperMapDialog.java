/*
 * Builds the paper mapping window for one exam and a set of examinees. The constructor loads the
 * exam's papers and start time, then queues showing the dialog on the event thread. Moving papers
 * between the two lists changes the shared lists that SelectionListModel and ChosenListModel read,
 * and both models are then refreshed. The map button checks the optional start time against the
 * exam's own start. It then hands the dialog itself to MapExamTask on AppUtil.executor, which
 * reads examId, examineeIds, chosenPapers, assignTimeBox and timeZoneCombo straight from it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.apps.smartexaminer.designer.TimeZoneTable;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Non-modal dialog for mapping exam papers to examinees. The user moves papers between a
 * filterable "Exam Papers" list and a "Chosen Papers" list and can set a start date, time and
 * zone. Each paper sits in exactly one of allItems or chosenPapers; filteredItems is the filtered
 * view of allItems.
 */
@SuppressWarnings({ "serial", "nls" })
public final class PaperMapDialog extends PartitionDialog implements ActionListener {
	// Left-hand list; package-visible so FilterKeyListener and SelectionListModel can clear and
	// repaint it.
	JList selectionList;

	// Papers picked for mapping, in the order they were pushed; MapExamTask inserts one paper row
	// per entry.
	@SuppressWarnings("rawtypes")
	ArrayList chosenPapers = new ArrayList();

	private JList chosenList;

	private JButton pullButton;

	private JButton pushButton;

	private JPanel topPanel;

	private JTextArea descriptionArea;

	// Its text is the filter that SelectionListModel.refreshFilter applies.
	JTextField filterField;

	private JButton mapButton;

	private JPanel selectionPanel;

	private JPanel chosenPanel;

	// Every paper of the exam as loaded; only the constructor adds to it, while allItems tracks
	// what is still unchosen.
	@SuppressWarnings("rawtypes")
	private ArrayList allPapers;

	SelectionListModel selectionModel;

	private ChosenListModel chosenModel;

	JLabel statusLabel;

	// Papers not yet chosen. A push removes from it and a pull appends to its end, so a pulled
	// paper returns at the bottom rather than at its old place.
	@SuppressWarnings("rawtypes")
	ArrayList allItems;

	@SuppressWarnings("rawtypes")
	ArrayList filteredItems;

	private JPanel timeOptionsPanel;

	// When this is unticked, MapExamTask stores start time 0 and the default zone instead of the
	// picked values.
	JCheckBox assignTimeBox;

	JComboBox timeZoneCombo;

	private JDateChooser dateChooser;

	private JComboBox hourCombo;

	private JComboBox minuteCombo;

	// Exam start in epoch seconds from exams.start_time. It stays 0 if no paper row was read, and
	// a value of 0 skips the lower-bound check on the picked time.
	private long examStartTime;

	private String examStartTimezone;

	// Examinees being mapped; the constructor also uses the array's length to pluralise the
	// description text.
	long[] examineeIds;

	long examId;

	// Runs a database query on the calling thread before any component is built, then queues
	// showing the dialog and a revalidation of its first panel.
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public PaperMapDialog(long examId, long[] examineeIds, String title) {
		super(AppUtil.mainFrame, title, false, 800, 550);

		this.examineeIds = examineeIds;
		this.examId = examId;

		// Set the number of sections for this dialog
		setPartitions(3);

		// Add padding to the root panel
		contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		// Create the description panel
		descriptionArea = new JTextArea("The Selected Papers would be " + //
				"the Papers which the Examinee" + (examineeIds.length > 1 ? "s" : "") + " would be allowed to take in the Exam on the Client " + //
				"Application.\n\nThe Paper Time is the minimum time on the Exam day for which this Exam can be made available to the mapped " + //
				"Examinee" + (examineeIds.length > 1 ? "s" : "") + " on the Client Application.");
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setBackground(AppUtil.lightGray);
		descriptionArea.setFocusable(false);
		descriptionArea.setEditable(false);
		descriptionArea.setMargin(new Insets(5, 5, 5, 5));

		JScrollPane descriptionScrollPane = new JScrollPane(descriptionArea);
		descriptionScrollPane.setBorder(null);

		this.topPanel = new JPanel(new BorderLayout());
		this.topPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
		this.topPanel.add(descriptionScrollPane);

		// firstPanel holds the description, secondPanel the time options and both lists, and
		// thirdPanel the map button.
		this.firstPanel.setLayout(new BorderLayout());
		this.firstPanel.add(this.topPanel);

		this.secondPanel.setLayout(new BorderLayout());

		// Create the middle panel
		JPanel middlePanel = new JPanel(new GridLayout(1, 2, 10, 10));
		middlePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		// Create the label for holding the status message
		this.statusLabel = new JLabel("0 on selection list, 0 chosen.");

		// Create the list of papers
		this.allPapers = new ArrayList();

		// Because of the join, each row repeats the exam's start columns, so the last row's values
		// are kept. With no papers the loop never runs and examStartTime stays 0.
		DatabaseQuery dbq = new DatabaseQuery("SELECT papers.id, papers.title, exams.start_time, exams.start_timezone FROM papers INNER JOIN exams ON papers.fkexams = exams.id WHERE fkexams = " + examId);

		if (dbq.prepare()) {
			try {
				ResultSet rs = dbq.getStatement().executeQuery();

				while (rs.next()) {
					long id = rs.getLong("id");
					String paperTitle = rs.getString("title");
					this.examStartTime = rs.getLong("start_time");
					this.examStartTimezone = rs.getString("start_timezone");

					this.allPapers.add(new PaperRecord(this, id, paperTitle));
				}
				rs.close();
			} catch (Exception e) {
				// A failed load is reported, but construction goes on with an empty paper list.
				e.printStackTrace();
				AppUtil.showError(e);
			}
		} else {
			AppUtil.showError(dbq.getError());
		}

		dbq.close();

		// allItems is a separate list, so moving papers never alters allPapers.
		this.allItems = new ArrayList();
		this.allItems.addAll(this.allPapers);

		// Create the time controls
		createTimeControls();

		// Create the selection panel
		this.selectionPanel = new JPanel(new BorderLayout() {
			{
				// Instance initializer of an anonymous BorderLayout that gives 5 pixels of
				// vertical gap between the filter row, the list and the button row.
				setVgap(5);
			}
		});

		JPanel serverPanel = new JPanel(new BorderLayout());

		JPanel serverButtonPanel = new JPanel(new BorderLayout());

		JPanel pushButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		this.filterField = new JTextField();
		// Filtering runs on every key release, not only on Enter.
		this.filterField.addKeyListener(new FilterKeyListener(this));
		serverPanel.add(new JLabel("Filter: "), BorderLayout.WEST);
		serverPanel.add(this.filterField, BorderLayout.CENTER);

		// The models' getSize writes statusLabel and reads chosenPapers and filteredItems, so all
		// of them must exist first.
		this.selectionModel = new SelectionListModel(this);
		this.selectionList = new JList(this.selectionModel);
		// Multiple-interval selection lets one push or pull move several papers at once.
		this.selectionList.getSelectionModel().setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.selectionList.setCellRenderer(new PaperCellRenderer(this));

		JScrollPane serverListPane = new JScrollPane(this.selectionList);
		serverListPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1)), "Exam Papers"));
		serverButtonPanel.add(serverListPane);

		this.pushButton = new JButton("Push Selected >>");
		this.pushButton.setToolTipText("Push to the right");
		this.pushButton.addActionListener(this);
		pushButtonPanel.add(this.pushButton);

		this.selectionPanel.add(serverPanel, BorderLayout.NORTH);
		this.selectionPanel.add(serverButtonPanel, BorderLayout.CENTER);
		this.selectionPanel.add(pushButtonPanel, BorderLayout.SOUTH);

		// Create the chosen panel
		this.chosenPanel = new JPanel(new BorderLayout() {
			{
				setVgap(5);
			}
		});

		JPanel countPanel = new JPanel(new BorderLayout());
		JPanel chosenButtonPanel = new JPanel(new BorderLayout());
		JPanel pullButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		this.statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// Matching the filter field's preferred size keeps the count row level with the filter row
		// opposite it.
		this.statusLabel.setPreferredSize(this.filterField.getPreferredSize());
		countPanel.add(this.statusLabel, BorderLayout.CENTER);

		this.chosenModel = new ChosenListModel(this);
		this.chosenList = new JList(this.chosenModel);
		this.chosenList.getSelectionModel().setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.chosenList.setCellRenderer(new PaperCellRenderer(this));

		JScrollPane chosenListPane = new JScrollPane(this.chosenList);
		chosenListPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1)), "Chosen Papers"));
		chosenButtonPanel.add(chosenListPane);

		this.pullButton = new JButton("<< Pull Selected");
		this.pullButton.setToolTipText("Pull back to the left");
		this.pullButton.addActionListener(this);
		pullButtonPanel.add(this.pullButton);

		this.chosenPanel.add(countPanel, BorderLayout.NORTH);
		this.chosenPanel.add(chosenButtonPanel, BorderLayout.CENTER);
		this.chosenPanel.add(pullButtonPanel, BorderLayout.SOUTH);

		// Build the middle panel
		middlePanel.add(this.selectionPanel);
		middlePanel.add(this.chosenPanel);

		this.secondPanel.add(this.timeOptionsPanel, BorderLayout.NORTH);
		this.secondPanel.add(middlePanel, BorderLayout.CENTER);

		// Create the bottom panel
		this.mapButton = new JButton("Map Chosen Papers");
		this.mapButton.addActionListener(this);
		this.thirdPanel.add(this.mapButton);

		revalidate();

		// In this queue order the dialog is shown first, and its first panel is revalidated on a
		// later event.
		SwingUtilities.invokeLater(new OpenDialogTask(this));
		SwingUtilities.invokeLater(new RevalidateTask(this));
	}

	// Builds the optional start-time row. Every control except the checkbox starts disabled, and
	// the checkbox enables or disables them together.
	private void createTimeControls() {

		this.timeOptionsPanel = new JPanel(new BorderLayout());
		this.timeOptionsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		leftPanel.setBorder(null);

		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rightPanel.setBorder(null);

		this.assignTimeBox = new JCheckBox("Assign Exam Time");
		this.assignTimeBox.setFocusable(false);
		this.assignTimeBox.addActionListener(this);

		this.dateChooser = new JDateChooser();
		// Dates before today, as seen in the default zone, cannot be picked. The text editor is
		// read-only, so a date can only come from the calendar popup.
		this.dateChooser.setMinSelectableDate(Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone)).getTime());
		((JTextComponent) this.dateChooser.getDateEditor().getUiComponent()).setEditable(false);
		this.dateChooser.getCalendarButton().setToolTipText("Choose Exam Date");
		this.dateChooser.setEnabled(false);

		this.hourCombo = new JComboBox();

		// Index 0 of each combo is a placeholder that validation rejects, so hour h sits at index
		// h + 1; for example index 10 holds 09 with value 9.
		this.hourCombo.addItem(new LabeledValue("Hour", 0));

		for (int i = 0; i <= 23; i++) {
			this.hourCombo.addItem(new LabeledValue((i < 10 ? "0" : "") + i, i));
		}

		this.hourCombo.setEnabled(false);

		this.minuteCombo = new JComboBox();

		this.minuteCombo.addItem(new LabeledValue("Minute", 0));

		for (int i = 0; i <= 59; i++) {
			this.minuteCombo.addItem(new LabeledValue((i < 10 ? "0" : "") + i, i));
		}

		this.minuteCombo.setEnabled(false);

		this.timeZoneCombo = new TimeZoneComboBox(this);
		// The placeholder's value is null. Real entries take column 0 of each table row as the
		// zone id and column 1 as the label.
		this.timeZoneCombo.addItem(new LabeledValue("Time Zone", null));

		for (int i = 0; i < TimeZoneTable.timeZoneEntries.length; i++) {
			this.timeZoneCombo.addItem(new LabeledValue(TimeZoneTable.timeZoneEntries[i][1], TimeZoneTable.timeZoneEntries[i][0]));

			// Selects the default zone, shifted by one for the placeholder; if no entry matches,
			// the first-added placeholder stays selected.
			if (AppUtil.defaultTimezone.equals(TimeZoneTable.timeZoneEntries[i][0])) {
				this.timeZoneCombo.setSelectedIndex(i + 1);
			}
		}

		this.timeZoneCombo.setEnabled(false);

		// Build the panels
		leftPanel.add(this.assignTimeBox);
		leftPanel.add(this.dateChooser);
		leftPanel.add(this.hourCombo);
		leftPanel.add(this.minuteCombo);

		rightPanel.add(this.timeZoneCombo);

		this.timeOptionsPanel.add(leftPanel, BorderLayout.WEST);
		this.timeOptionsPanel.add(rightPanel, BorderLayout.CENTER);
	}

	// Handles the map button, pull, push and the time checkbox; events from any other source are
	// ignored.
	@Override
	@SuppressWarnings("unchecked")
	public final void actionPerformed(ActionEvent event) {

		if (event.getSource() == this.mapButton) {
			// Check if any papers have been chosen

			if (!this.chosenPapers.isEmpty()) {
				Calendar examTime = null;

				if (this.assignTimeBox.isSelected()) {
					// A missing date or any placeholder selection aborts with a message and leaves
					// the dialog open.
					if (this.dateChooser.getDate() == null || this.hourCombo.getSelectedIndex() == 0 || this.minuteCombo.getSelectedIndex() == 0 || this.timeZoneCombo.getSelectedIndex() == 0) {
						JOptionPane.showMessageDialog(this, "You have chosen to allocate an Exam time.\nPlease choose a valid date and time setting", "Invalid Exam Time Selection", JOptionPane.ERROR_MESSAGE);
						return;
					}

					String timeZoneId = (String) ((LabeledValue) timeZoneCombo.getItemAt(timeZoneCombo.getSelectedIndex())).getValue();

					Calendar pickedDate = this.dateChooser.getCalendar();
					// The fields are set in the chosen zone, so the same hour and minute give
					// different instants for different zones. Hour and minute are zeroed first and
					// then replaced by the combo values, while seconds and milliseconds are copied
					// from the picked date.
					examTime = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
					examTime.set(pickedDate.get(Calendar.YEAR), pickedDate.get(Calendar.MONTH), pickedDate.get(Calendar.DAY_OF_MONTH), 0, 0, pickedDate.get(Calendar.SECOND));
					examTime.set(Calendar.MILLISECOND, pickedDate.get(Calendar.MILLISECOND));
					examTime.set(Calendar.HOUR_OF_DAY, (Integer) ((LabeledValue) hourCombo.getItemAt(hourCombo.getSelectedIndex())).getValue());
					examTime.set(Calendar.MINUTE, (Integer) ((LabeledValue) minuteCombo.getItemAt(minuteCombo.getSelectedIndex())).getValue());

					if (this.examStartTime != 0) {
						Calendar currentExamTime = Calendar.getInstance(TimeZone.getTimeZone(this.examStartTimezone));

						// The stored seconds are scaled to milliseconds; for example 1,000 seconds
						// becomes 1,000,000 ms.
						currentExamTime.setTimeInMillis(this.examStartTime * 1000);

						// This compares the full chosen date, hour, minute and zone as an instant.
						if (examTime.compareTo(currentExamTime) < 0) {
							JOptionPane.showMessageDialog(this, "The chosen time is NOT valid!\nThe chosen time CANNOT be set before the Exam time defined on the Exam", "Invalid Time", JOptionPane.ERROR_MESSAGE);

							return;
						}
					}
				}

				// Null when the checkbox is unticked.
				final Calendar examTimeVal = examTime;

				// Run the mapping in the background
				ExamAndExamineeActions.showProgressDialog("Processing...", "Processing your request...please wait...", this);
				// The progress display opens before the work is queued. The dialog is only
				// disposed after MapExamTask succeeds.
				AppUtil.executor.execute(new MapExamTask(this, examTimeVal));
			} else {
				// Inform the user that there are no items selected.
				JOptionPane.showMessageDialog(this, "No item has been selected. Please push items to the selection list on the right.", "Empty Selection", JOptionPane.INFORMATION_MESSAGE);
			}
		}

		else if (event.getSource() == this.pullButton) {
			// Process pull request
			int[] selectedRows = this.chosenList.getSelectedIndices();

			// With nothing selected there is nothing to move and no refresh.
			if (selectedRows.length == 0) {
				return;
			}

			// Remove from the highest index down so earlier removals do not shift later indices
			for (int i = selectedRows.length - 1; i >= 0; i--) {
				// getSelectedIndices returns indices in ascending order, which makes walking it
				// backwards work.
				Identifiable ditem = (Identifiable) this.chosenPapers.remove(selectedRows[i]);
				this.allItems.add(ditem);
			}

			// Refresh the chosen list
			this.chosenModel.refresh();
			this.chosenList.revalidate();
			this.chosenList.repaint();
			this.chosenList.clearSelection();

			// Refresh the selection list
			this.selectionModel.applyFilter();
			// The filter is reapplied, so a returned paper shows only if it matches the current
			// filter text.
			this.selectionList.revalidate();
			this.selectionList.repaint();
			this.selectionList.clearSelection();
		}

		else if (event.getSource() == this.pushButton) {
			// Process push request
			@SuppressWarnings("rawtypes")
			List list = this.selectionList.getSelectedValuesList();

			if (list.size() == 0) {
				return;
			}

			for (Object obj : list) {
				Identifiable ditem = (Identifiable) obj;
				// PaperRecord keeps Object equality, so remove finds the exact instance shown in
				// the list.
				this.allItems.remove(ditem);
				this.chosenPapers.add(ditem);
			}

			// Refresh models
			this.chosenModel.refresh();
			// Unlike a pull, a push keeps the chosen list's current selection.
			this.chosenList.revalidate();
			this.chosenList.repaint();

			// Refresh the selection list
			this.selectionModel.applyFilter();
			this.selectionList.revalidate();
			this.selectionList.repaint();
			this.selectionList.clearSelection();
		}

		else if (event.getSource() == this.assignTimeBox) {
			// The four time controls are switched together to match the checkbox.
			if (this.assignTimeBox.isSelected()) {
				this.dateChooser.setEnabled(true);
				this.hourCombo.setEnabled(true);
				this.minuteCombo.setEnabled(true);
				this.timeZoneCombo.setEnabled(true);
			} else {
				this.dateChooser.setEnabled(false);
				this.hourCombo.setEnabled(false);
				this.minuteCombo.setEnabled(false);
				this.timeZoneCombo.setEnabled(false);
			}
		}
	}
}
