package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.service.MistakeNotebookService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jasypt.util.text.BasicTextEncryptor;

public class ActionHandler {
	private Base base;
	private BasicTextEncryptor dbEncryptor;
	
	/**
	 * A combo box item that shows its label through toString and carries the filter value passed
	 * to loadEntries.
	 */
	private static class NotebookFilterOption<T> {
		private final String label;
		private final T value;
		
		private NotebookFilterOption(String label, T value) {
			this.label = label;
			this.value = value;
		}
		
		private T getValue() {
			return value;
		}
		
		@Override
		public String toString() {
			return label;
		}
	}
	
	/**
	 * A loaded question paired with the table name it came from.
	 */
	private static class NotebookQuestionRecord {
		private final Question question;
		private final String tableName;
		
		private NotebookQuestionRecord(Question question, String tableName) {
			this.question = question;
			this.tableName = tableName;
		}
	}
	
	/**
	 * Shows one notebook entry's question read-only, with the correct option and explanation
	 * visible. A null entry does nothing; a question that cannot be found gives a warning instead
	 * of a dialog.
	 */
	private void showNotebookQuestionDialog(final Window parentDialog, final MistakeNotebookService.NotebookEntry entry) {
		if (entry == null) {
			return;
		}
		
		NotebookQuestionRecord record = loadNotebookQuestionRecord(entry.subjectID, entry.questionID);
		if (record == null || record.question == null) {
			JOptionPane.showMessageDialog(parentDialog,
					"Unable to locate question " + entry.questionID + " for this notebook entry.\n"
					+ "It may have moved across data packs.",
					"Question Not Found", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Question question = record.question;
		String subjectName = Util.transWords(Util.subjectIDToSubjectNameConverter(entry.subjectID));
		String topic = normalizeNotebookTopic(question.getTopic());
		final AbstractDialog viewDialog = new AbstractDialog(parentDialog, "View Question - Q" + question.getQuestionID(), true, 980, 700);
		viewDialog.partition(3);
		
		JPanel firstPartition = viewDialog.getFirstPartition();
		firstPartition.setLayout(new BorderLayout(0, 4));
		firstPartition.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		JLabel headerLabel = new JLabel("Question Preview");
		styleDialogHeaderLabel(headerLabel);
		firstPartition.add(headerLabel, BorderLayout.NORTH);
		firstPartition.add(createDialogSubtitleLabel("Source: " + subjectName + " | Topic: " + Util.transWords(topic) + " | Year: " + question.getYear()), BorderLayout.SOUTH);
		
		JPanel secondPartition = viewDialog.getSecondPartition();
		secondPartition.setLayout(new BorderLayout(0, 10));
		secondPartition.setBorder(BorderFactory.createEmptyBorder(4, 12, 10, 12));
		
		// Sets flags on the loaded question so the preview shows the answer and takes no input.
		question.setDisableOptions(true);
		question.setShowCorrectOption(true);
		// The preview is not part of a chat, so this message interface does nothing and creates no
		// bot messages.
		ChatQuestionView previewView = new ChatQuestionView(question, new ChatMessageInterface() {
			@Override
			public ChatMessage createBotMessage() {
				return null;
			}
			
			@Override
			public void addMessage(ChatMessage input) {
			}
			
			@Override
			public void submitUserMessage(String input) {
			}
		});
		previewView.disableAllButtons();
		previewView.resetAllCursor();
		previewView.showExplanationAndAnswer();
		
		JPanel previewHost = new JPanel(new GridBagLayout());
		previewHost.setOpaque(false);
		previewHost.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		// weighty 1 with anchor NORTH and horizontal fill stretches the view to the width but
		// keeps its preferred height, pinned to the top so the scroll pane scrolls long questions.
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		previewHost.add(previewView, gc);
		
		JScrollPane scrollPane = createDialogScrollPane(previewHost);
		// 16 pixels per scroll step instead of the Swing default of 1.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		JPanel contentCard = createDialogCardPanel("Rendered Question", new BorderLayout());
		contentCard.add(scrollPane, BorderLayout.CENTER);
		secondPartition.add(contentCard, BorderLayout.CENTER);
		
		JPanel thirdPartition = viewDialog.getThirdPartition();
		thirdPartition.setLayout(new FlowLayout(FlowLayout.RIGHT));
		thirdPartition.setBorder(BorderFactory.createEmptyBorder(8, 12, 4, 12));
		JButton closeButton = new JButton("Close");
		styleDialogButton(closeButton, false);
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewDialog.dispose();
			}
		});
		thirdPartition.add(closeButton);
		
		viewDialog.showDialog();
	}
	
	/**
	 * Opens the notebook browser for the loaded profile, with filters, an entry table, a
	 * reflection editor and status actions.
	 */
	private void showMistakeNotebookBrowser(final Window parentDialog) {
		// The service is keyed by Util.loadedProfileID, so a profile must be loaded before
		// anything else here.
		if (!Util.profileFullyLoaded()) {
			JOptionPane.showMessageDialog(base, "Load a profile before opening Mistake Notebook.");
			return;
		}
		
		final MistakeNotebookService notebookService = new MistakeNotebookService(Util.loadedProfileID, dbEncryptor);
		// Runs before loadSubjectIDsWithEntries and the first reload, which both read these
		// tables.
		notebookService.ensureTablesExist();
		
		final AbstractDialog dialog = new AbstractDialog(parentDialog, "Mistake Notebook", true, 980, 640);
		dialog.partition(3);
		
		JPanel firstPartition = dialog.getFirstPartition();
		firstPartition.setLayout(new BorderLayout(0, 4));
		firstPartition.setBorder(BorderFactory.createEmptyBorder(6, 8, 8, 8));
		JLabel titleLabel = new JLabel("Mistake Notebook");
		styleDialogHeaderLabel(titleLabel);
		firstPartition.add(titleLabel, BorderLayout.NORTH);
		firstPartition.add(createDialogSubtitleLabel("Review saved mistakes, refine notes, and schedule what to revisit next."), BorderLayout.SOUTH);
		
		JPanel secondPartition = dialog.getSecondPartition();
		secondPartition.setLayout(new BorderLayout(0, 8));
		secondPartition.setBorder(BorderFactory.createEmptyBorder(4, 8, 6, 8));
		
		JPanel filterPanel = createDialogCardPanel("Filters", new GridBagLayout());
		final JComboBox<NotebookFilterOption<String>> statusFilterCombo = new JComboBox<NotebookFilterOption<String>>();
		statusFilterCombo.addItem(new NotebookFilterOption<String>("All statuses", "all"));
		statusFilterCombo.addItem(new NotebookFilterOption<String>("Due now", "due"));
		statusFilterCombo.addItem(new NotebookFilterOption<String>("Active", "active"));
		statusFilterCombo.addItem(new NotebookFilterOption<String>("Resolved", "resolved"));
		
		final JComboBox<NotebookFilterOption<Integer>> subjectFilterCombo = new JComboBox<NotebookFilterOption<Integer>>();
		// -1 stands for "all subjects". The list is built once when the dialog opens, so subjects
		// that gain entries later appear only after reopening.
		subjectFilterCombo.addItem(new NotebookFilterOption<Integer>("All subjects", -1));
		for (Integer subjectID : notebookService.loadSubjectIDsWithEntries()) {
			subjectFilterCombo.addItem(new NotebookFilterOption<Integer>(Util.transWords(Util.subjectIDToSubjectNameConverter(subjectID)), subjectID));
		}
		
		final JTextField searchField = styleDialogField(new JTextField(24));
		searchField.setToolTipText("Search by topic, note, signal, or question ID.");
		JButton applyFilterButton = new JButton("Apply");
		JButton clearFilterButton = new JButton("Clear");
		styleDialogButton(applyFilterButton, true);
		styleDialogButton(clearFilterButton, false);
		
		int fRow = 0;
		Util.addToGrid(createDialogFormLabel("Status"), fRow, 0, 1, 1, 0, 0, filterPanel);
		Util.addToGrid(statusFilterCombo, fRow, 1, 1, 1, 1, 0, filterPanel);
		Util.addToGrid(createDialogFormLabel("Subject"), fRow, 2, 1, 1, 0, 0, filterPanel);
		Util.addToGrid(subjectFilterCombo, fRow, 3, 1, 1, 1, 0, filterPanel);
		Util.addToGrid(createDialogFormLabel("Search"), fRow, 4, 1, 1, 0, 0, filterPanel);
		Util.addToGrid(searchField, fRow, 5, 1, 1, 1, 0, filterPanel);
		Util.addToGrid(applyFilterButton, fRow, 6, 1, 1, 0, 0, filterPanel);
		Util.addToGrid(clearFilterButton, fRow, 7, 1, 1, 0, 0, filterPanel);
		secondPartition.add(filterPanel, BorderLayout.NORTH);
		
		final DefaultTableModel tableModel = new DefaultTableModel(
				new Object[]{"State", "Subject", "Topic", "Year", "Signals", "Flagged", "Last Seen", "Question", "Key"}, 0) {
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isCellEditable(int row, int column) {
				// The table is read-only; edits go through the reflection editor and the buttons
				// below.
				return false;
			}
		};
		final JTable notebookTable = new JTable(tableModel);
		// Single selection keeps every action tied to exactly one entry.
		notebookTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		notebookTable.setDefaultRenderer(Object.class, new Util.MyTableRenderer());
		notebookTable.getColumnModel().getColumn(0).setPreferredWidth(70);
		notebookTable.getColumnModel().getColumn(1).setPreferredWidth(120);
		notebookTable.getColumnModel().getColumn(2).setPreferredWidth(220);
		notebookTable.getColumnModel().getColumn(3).setPreferredWidth(45);
		notebookTable.getColumnModel().getColumn(4).setPreferredWidth(220);
		notebookTable.getColumnModel().getColumn(5).setPreferredWidth(55);
		notebookTable.getColumnModel().getColumn(6).setPreferredWidth(130);
		notebookTable.getColumnModel().getColumn(7).setPreferredWidth(65);
		// The key column stays in the model but is hidden from view
		TableColumn keyColumn = notebookTable.getColumnModel().getColumn(8);
		keyColumn.setMinWidth(0);
		keyColumn.setMaxWidth(0);
		keyColumn.setPreferredWidth(0);
		JScrollPane tableScrollPane = new JScrollPane(notebookTable);
		tableScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		JPanel tableCard = createDialogCardPanel("Entries", new BorderLayout());
		tableCard.add(tableScrollPane, BorderLayout.CENTER);
		
		final JLabel detailLabel = createDialogSubtitleLabel("Select an entry to edit the note.");
		final JTextArea noteArea = new JTextArea();
		Util.fixEditableTextArea(noteArea);
		noteArea.setMargin(new Insets(8, 8, 8, 8));
		final JComboBox<String> causeCombo = new JComboBox<String>(MistakeNotebookService.getCauseOptions());
		causeCombo.setFocusable(false);
		final JComboBox<String> fixPlanCombo = new JComboBox<String>(MistakeNotebookService.getFixPlanOptions());
		fixPlanCombo.setFocusable(false);
		JPanel structuredPanel = new JPanel(new GridBagLayout());
		structuredPanel.setOpaque(false);
		Util.addToGrid(createDialogFormLabel("Cause"), 0, 0, 1, 1, 0, 0, structuredPanel);
		Util.addToGrid(causeCombo, 0, 1, 1, 1, 1, 0, structuredPanel);
		Util.addToGrid(createDialogFormLabel("Fix Plan"), 1, 0, 1, 1, 0, 0, structuredPanel);
		Util.addToGrid(fixPlanCombo, 1, 1, 1, 1, 1, 0, structuredPanel);
		JScrollPane noteScrollPane = new JScrollPane(noteArea);
		noteScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		JPanel noteCard = createDialogCardPanel("Reflection Editor", new BorderLayout(0, 6));
		noteCard.add(detailLabel, BorderLayout.NORTH);
		JPanel editorHost = new JPanel(new BorderLayout(0, 6));
		editorHost.setOpaque(false);
		editorHost.add(structuredPanel, BorderLayout.NORTH);
		editorHost.add(noteScrollPane, BorderLayout.CENTER);
		noteCard.add(editorHost, BorderLayout.CENTER);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableCard, noteCard);
		// The table gets two thirds of any extra height; the note editor gets the rest.
		splitPane.setResizeWeight(0.66);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
		splitPane.setOpaque(false);
		secondPartition.add(splitPane, BorderLayout.CENTER);
		
		final JLabel summaryLabel = createDialogSubtitleLabel("No entries loaded yet.");
		secondPartition.add(summaryLabel, BorderLayout.SOUTH);
		
		JPanel thirdPartition = dialog.getThirdPartition();
		thirdPartition.setLayout(new FlowLayout(FlowLayout.RIGHT));
		thirdPartition.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		JButton saveNoteButton = new JButton("Save Reflection");
		JButton viewQuestionButton = new JButton("View Question");
		JButton markResolvedButton = new JButton("Mark Resolved");
		JButton reopenButton = new JButton("Reopen");
		JButton refreshButton = new JButton("Refresh");
		JButton closeButton = new JButton("Close");
		styleDialogButton(saveNoteButton, true);
		styleDialogButton(viewQuestionButton, false);
		styleDialogButton(markResolvedButton, false);
		styleDialogButton(reopenButton, false);
		styleDialogButton(refreshButton, false);
		styleDialogButton(closeButton, false);
		
		saveNoteButton.setEnabled(false);
		viewQuestionButton.setEnabled(false);
		markResolvedButton.setEnabled(false);
		reopenButton.setEnabled(false);
		
		thirdPartition.add(saveNoteButton);
		thirdPartition.add(viewQuestionButton);
		thirdPartition.add(markResolvedButton);
		thirdPartition.add(reopenButton);
		thirdPartition.add(refreshButton);
		thirdPartition.add(closeButton);
		
		final ArrayList<MistakeNotebookService.NotebookEntry> entries = new ArrayList<MistakeNotebookService.NotebookEntry>();
		// One timestamp per reload, kept in an array so the Runnable can update it; every row in a
		// pass is labelled against the same instant.
		final long[] nowRef = new long[]{System.currentTimeMillis()};
		final Runnable[] reloadRef = new Runnable[1];
		// Held in a one-slot array so the listeners below, created after this point, can all call
		// the same reload routine from inside anonymous classes.
		reloadRef[0] = new Runnable() {
			@Override
			public void run() {
				nowRef[0] = System.currentTimeMillis();
				// Clearing the rows also clears the selection, which fires the selection listener
				// and resets the editor before the new rows arrive.
				tableModel.setRowCount(0);
				entries.clear();
				NotebookFilterOption<String> statusOption = (NotebookFilterOption<String>) statusFilterCombo.getSelectedItem();
				NotebookFilterOption<Integer> subjectOption = (NotebookFilterOption<Integer>) subjectFilterCombo.getSelectedItem();
				// A null selection falls back to the same values as the first "All" options, so
				// loading never gets a null filter.
				String statusFilter = (statusOption == null) ? "all" : statusOption.getValue();
				Integer subjectFilter = (subjectOption == null) ? Integer.valueOf(-1) : subjectOption.getValue();
				
				List<MistakeNotebookService.NotebookEntry> loaded = notebookService.loadEntries(
						statusFilter, subjectFilter, searchField.getText(), 1000);
				entries.addAll(loaded);
				
				int dueCount = 0;
				int activeCount = 0;
				int resolvedCount = 0;
				for (MistakeNotebookService.NotebookEntry entry : entries) {
					String subjectName = Util.transWords(Util.subjectIDToSubjectNameConverter(entry.subjectID));
					String stateLabel = toNotebookStatusLabel(entry, nowRef[0]);
					if ("Due".equals(stateLabel)) {
						dueCount++;
					}
					else if ("Resolved".equals(stateLabel)) {
						resolvedCount++;
					}
					else {
						activeCount++;
					}
					tableModel.addRow(new Object[]{
							stateLabel,
							subjectName,
							Util.transWords(entry.topic),
							Integer.valueOf(entry.year),
							toNotebookSignalsLabel(entry.mistakeTypes),
							Integer.valueOf(entry.timesFlagged),
							formatNotebookDate(entry.lastSeenAt),
							Integer.valueOf(entry.questionID),
							entry.questionKey
					});
				}
				
				summaryLabel.setText("Showing " + entries.size() + " entries (" + dueCount + " due, " + activeCount + " active, " + resolvedCount + " resolved).");
				// The editor is reset before row 0 is selected, so the selection listener can then
				// fill it with the first entry without being overwritten.
				noteArea.setText("");
				causeCombo.setSelectedItem(MistakeNotebookService.defaultCause());
				fixPlanCombo.setSelectedItem(MistakeNotebookService.defaultFixPlan());
				detailLabel.setText("Select an entry to edit the note.");
				saveNoteButton.setEnabled(false);
				viewQuestionButton.setEnabled(false);
				markResolvedButton.setEnabled(false);
				reopenButton.setEnabled(false);
				// On an empty result nothing is selected and every action button except Refresh
				// and Close stays disabled.
				if (tableModel.getRowCount() > 0) {
					notebookTable.setRowSelectionInterval(0, 0);
				}
			}
		};
		
		notebookTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events of a drag or click so the editor is filled once
				// per settled selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				int selectedRow = notebookTable.getSelectedRow();
				// Guards against a selection left over from before the table was cleared;
				// out-of-range rows reset the editor instead of reading entries.
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					noteArea.setText("");
					causeCombo.setSelectedItem(MistakeNotebookService.defaultCause());
					fixPlanCombo.setSelectedItem(MistakeNotebookService.defaultFixPlan());
					detailLabel.setText("Select an entry to edit the note.");
					saveNoteButton.setEnabled(false);
					viewQuestionButton.setEnabled(false);
					markResolvedButton.setEnabled(false);
					reopenButton.setEnabled(false);
					return;
				}
				// Indexes entries by view row, which holds only because no row sorter is set:
				// table rows are added in the same order as entries.
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				noteArea.setText(selected.noteText);
				causeCombo.setSelectedItem(MistakeNotebookService.normalizeCause(selected.cause));
				fixPlanCombo.setSelectedItem(MistakeNotebookService.normalizeFixPlan(selected.fixPlan));
				detailLabel.setText("Q" + selected.questionID + " | " + Util.transWords(Util.subjectIDToSubjectNameConverter(selected.subjectID)) + " | " + Util.transWords(selected.topic));
				saveNoteButton.setEnabled(true);
				viewQuestionButton.setEnabled(true);
				// Compared case-insensitively, so "Resolved" or "RESOLVED" from storage still
				// enables only Reopen.
				boolean resolved = "resolved".equalsIgnoreCase(selected.status);
				markResolvedButton.setEnabled(!resolved);
				reopenButton.setEnabled(resolved);
			}
		});
		
		saveNoteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = notebookTable.getSelectedRow();
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					return;
				}
				
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				String selectedCause = (String) causeCombo.getSelectedItem();
				String selectedFixPlan = (String) fixPlanCombo.getSelectedItem();
				// The local entry is changed only after the store accepts the update, and with the
				// normalized values, so it matches what reselecting the row would show. No reload
				// is done, so the selection stays on this row.
				if (notebookService.updateReflection(selected.questionKey, noteArea.getText(), selectedCause, selectedFixPlan)) {
					selected.noteText = noteArea.getText();
					selected.cause = MistakeNotebookService.normalizeCause(selectedCause);
					selected.fixPlan = MistakeNotebookService.normalizeFixPlan(selectedFixPlan);
					summaryLabel.setText("Reflection updated for Q" + selected.questionID + ".");
				}
				else {
					JOptionPane.showMessageDialog(dialog, "Unable to save reflection for selected entry.", "Save Failed", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		viewQuestionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = notebookTable.getSelectedRow();
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					return;
				}
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				showNotebookQuestionDialog(dialog, selected);
			}
		});
		
		markResolvedButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = notebookTable.getSelectedRow();
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					return;
				}
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				// A status change reloads the whole table because it can move the entry out of the
				// current status filter; selection then returns to row 0.
				if (notebookService.updateStatus(selected.questionKey, "resolved")) {
					reloadRef[0].run();
				}
				else {
					JOptionPane.showMessageDialog(dialog, "Unable to mark selected entry as resolved.", "Update Failed", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		reopenButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = notebookTable.getSelectedRow();
				if (selectedRow < 0 || selectedRow >= entries.size()) {
					return;
				}
				MistakeNotebookService.NotebookEntry selected = entries.get(selectedRow);
				if (notebookService.updateStatus(selected.questionKey, "active")) {
					reloadRef[0].run();
				}
				else {
					JOptionPane.showMessageDialog(dialog, "Unable to reopen selected entry.", "Update Failed", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadRef[0].run();
			}
		});
		
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		
		applyFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadRef[0].run();
			}
		});
		
		clearFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Index 0 in both combos is the "All" option, since those are added first.
				statusFilterCombo.setSelectedIndex(0);
				subjectFilterCombo.setSelectedIndex(0);
				searchField.setText("");
				reloadRef[0].run();
			}
		});
		
		// Pressing Enter in the search field applies the filters just like Apply.
		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadRef[0].run();
			}
		});
		
		// Filled once before showDialog so the table and summary are ready when the dialog
		// appears.
		reloadRef[0].run();
		dialog.showDialog();
	}
	
	/**
	 * Returns the same label so the call can be used inline.
	 */
	public static JLabel valignLabelTop(JLabel entry) {
		entry.setVerticalAlignment(JLabel.TOP);
		return entry;
	}
}
