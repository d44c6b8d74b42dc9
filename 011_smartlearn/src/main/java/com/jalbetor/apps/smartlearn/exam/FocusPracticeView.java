/*
 * Wizard page that builds a short practice exam from the topics of the user's most recent exam
 * report. When opened, it finds the latest report id and loads that report's per-topic rows,
 * decrypting and normalising each topic name. It then orders the rows by due mistake-notebook
 * counts, then by the active adaptive plan, then by accuracy, attempts and time. The sorted rows
 * become check boxes, some of them pre-selected, and the helper buttons and each box keep a shared
 * selection count up to date. On leaving, the ticked boxes are grouped by subject into the data
 * map handed to the ExamSummary step.
 */
package com.jalbetor.apps.smartlearn.exam;

import com.jalbetor.apps.smartlearn.DefaultDialog;
import com.jalbetor.apps.smartlearn.ActionHandler;
import com.jalbetor.apps.smartlearn.Query;
import com.jalbetor.apps.smartlearn.Util;
import com.jalbetor.apps.smartlearn.service.AdaptiveMasteryPlannerService;
import com.jalbetor.apps.smartlearn.service.MistakeNotebookService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.jasypt.util.text.BasicTextEncryptor;

class FocusPracticeView extends ExamViewPanel {

	/**
	 * Check box that also carries one topic row's statistics, so the sort, the labels and
	 * getDataMap all read from the same object; subjectID plus topic form the identity that
	 * topicKey turns into a lookup key.
	 */
	private static class TopicChoice extends JCheckBox {
		private final int subjectID;
		private final String topic;
		private final int attempted;
		private final int correct;
		private final long avgTimeMs;
		/**
		 * Not final because it is only known after construction; reloadTopicChoices sets it once
		 * the notebook counts are loaded, and it stays 0 for topics with nothing due.
		 */
		private int notebookDueCount;

		private TopicChoice(int subjectID, String topic, int attempted, int correct, long avgTimeMs) {
			this.subjectID = subjectID;
			this.topic = topic;
			this.attempted = attempted;
			this.correct = correct;
			this.avgTimeMs = avgTimeMs;
		}

		/**
		 * Percentage from 0 to 100; a topic with no attempts counts as 0%, so it sorts among the
		 * weakest. Example: 7 correct of 20 attempted gives 35.0.
		 */
		private double getAccuracy() {
			if (attempted <= 0)
				return 0.0;
			return ((correct * 100.0) / (double)attempted);
		}

		private void setNotebookDueCount(int value) {
			// Negative values are clamped to 0, so formatTopicChoiceLabel adds its due suffix only
			// for positive counts.
			notebookDueCount = Math.max(0, value);
		}
	}

	private final JPanel topicsPanel;
	/**
	 * Holds the check boxes in sorted display order; selectTopWeakTopics depends on that order,
	 * and validateFields and getDataMap read selection state only from this list.
	 */
	private final ArrayList<TopicChoice> topicChoices;
	private final JLabel topicHintLabel;
	private final JLabel selectionStatusLabel;
	private final JComboBox<String> questionCountCombo;
	private final JLabel titleLabel;
	/**
	 * Keyed once in the constructor, then passed to the planner and notebook services and used by
	 * decryptTopic, so all three decrypt with the same key.
	 */
	private final BasicTextEncryptor encryptor;

	FocusPracticeView(NewExamWizardDialog wizardDialog) {
		super(wizardDialog);
		setLayout(new BorderLayout());
		setOpaque(false);
		topicChoices = new ArrayList<>();

		encryptor = new BasicTextEncryptor();
		// Stored topic text that does not decrypt under this key is not lost: decryptTopic falls
		// back to returning it unchanged.
		encryptor.setPassword("DB_ENCRYPTION_PASSWORD");

		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.setOpaque(false);
		titleLabel = new JLabel("Focus Practice Mode Settings");
		titleLabel.setOpaque(false);
		titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
		headerPanel.add(titleLabel, BorderLayout.NORTH);
		JTextArea infoText = new JTextArea("Focus Practice builds a short exam around your weakest topics from your latest report.");
		headerPanel.add(ActionHandler.fixTextArea(infoText), BorderLayout.CENTER);

		JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setOpaque(false);
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		// Index 0 is a placeholder that validateFields rejects; every other item is parsed with
		// Integer.parseInt in getDataMap, so new items must stay numeric.
		questionCountCombo = new JComboBox<>(new String[] { "--Choose Count--", "5", "10", "20", "30", "50" });
		questionCountCombo.setOpaque(false);
		Util.addToGrid(new JLabel("Choose Question Number: "), 0, 0, 1, 1, 0, 0, centerPanel);
		Util.addToGrid(questionCountCombo, 0, 1, 1, 1, 1, 0, centerPanel);
		Util.addToGrid(new JLabel(""), 1, 0, 2, 1, 1, 1, centerPanel);

		topicsPanel = new JPanel();
		topicsPanel.setOpaque(false);
		topicsPanel.setLayout(new BoxLayout(topicsPanel, BoxLayout.Y_AXIS));
		topicsPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), "Select Focus Topics (Latest Report)"),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)
		));

		// Reused as the single message line for every empty state in reloadTopicChoices, which
		// re-adds it after clearing the panel.
		topicHintLabel = new JLabel("Loading topics...");
		topicHintLabel.setOpaque(false);
		topicsPanel.add(topicHintLabel);

		selectionStatusLabel = new JLabel("Selected 0 of 0 topics.");
		selectionStatusLabel.setOpaque(false);
		selectionStatusLabel.setForeground(Color.DARK_GRAY);

		JButton selectTopButton = new JButton("Select Top 3");
		JButton selectAllButton = new JButton("Select All");
		JButton clearButton = new JButton("Clear");
		JButton viewPlanButton = new JButton("View Next 20 Plan");
		selectTopButton.setFocusable(false);
		selectAllButton.setFocusable(false);
		clearButton.setFocusable(false);
		viewPlanButton.setFocusable(false);
		selectTopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectTopWeakTopics(3);
			}
		});
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAllTopicsSelection(true);
			}
		});
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAllTopicsSelection(false);
			}
		});
		viewPlanButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNext20PlanDialog();
			}
		});
		JPanel topicControlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		topicControlPanel.setOpaque(false);
		topicControlPanel.add(selectTopButton);
		topicControlPanel.add(selectAllButton);
		topicControlPanel.add(clearButton);
		topicControlPanel.add(viewPlanButton);
		topicControlPanel.add(selectionStatusLabel);

		JScrollPane sp = new JScrollPane(topicsPanel);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		sp.setBorder(null);
		sp.getVerticalScrollBar().setUnitIncrement(16);
		JPanel topControlWrapper = new JPanel(new BorderLayout(0, 8));
		topControlWrapper.setOpaque(false);
		topControlWrapper.add(centerPanel, BorderLayout.NORTH);
		topControlWrapper.add(topicControlPanel, BorderLayout.CENTER);

		JPanel bodyPanel = new JPanel(new BorderLayout(0, 8));
		bodyPanel.setOpaque(false);
		bodyPanel.add(topControlWrapper, BorderLayout.NORTH);
		bodyPanel.add(sp, BorderLayout.CENTER);

		add(headerPanel, BorderLayout.NORTH);
		add(bodyPanel, BorderLayout.CENTER);
	}

	@Override
	public Util.ErrorContext validateFields() {
		// Checks run in order and the first failure is returned: the count placeholder, then no
		// topic rows loaded at all, then no box ticked.
		if (questionCountCombo.getSelectedIndex() == 0)
			return new Util.ErrorContext(false, "Choose a valid number of questions for Focus Practice.", "Invalid number of questions");

		if (topicChoices.isEmpty())
			return new Util.ErrorContext(false, "No historical topic performance found yet. Complete one exam first.", "No topic history");

		int selectedCount = 0;
		for (TopicChoice choice : topicChoices) {
			if (choice.isSelected())
				selectedCount++;
		}
		if (selectedCount <= 0)
			return new Util.ErrorContext(false, "Select at least one topic to continue.", "No topic selected");

		return new Util.ErrorContext(true, "Validation successful!");
	}

	@Override
	public void onOpen() {
		// The earlier page must have stored examModeIndex as a value whose text parses to a valid
		// index into EXAM_MODES. Topics are rebuilt on each open, so they follow the current
		// profile and latest report.
		Map<String, Object> dataMap = wizardDialog.getPreviousDataMap(getKey());
		int index = Integer.parseInt(dataMap.get("examModeIndex").toString());
		titleLabel.setText(NewExamWizardDialog.EXAM_MODES[index] + " Settings");
		reloadTopicChoices();
	}

	@Override
	public void onClose() {}

	@Override
	public String getNext() {
		return "ExamSummary";
	}

	@Override
	public Map<String, Object> getDataMap() {
		// Extends the previous pages' map instead of starting a fresh one, adding only this page's
		// keys.
		Map<String, Object> dataMap = wizardDialog.getPreviousDataMap(getKey());
		// Linked maps keep subjects in the order their first ticked topic appears in the sorted
		// list.
		LinkedHashMap<Integer, ArrayList<String>> selectedTopics = new LinkedHashMap<>();
		LinkedHashMap<Integer, Util.ValuePair<Integer>> selectedSubjectsMap = new LinkedHashMap<>();

		for (TopicChoice choice : topicChoices) {
			if (!choice.isSelected())
				continue;

			ArrayList<String> topics = selectedTopics.get(choice.subjectID);
			if (topics == null) {
				topics = new ArrayList<>();
				selectedTopics.put(choice.subjectID, topics);
			}
			// Prevents the same normalised topic from being listed twice for one subject.
			if (!topics.contains(choice.topic))
				topics.add(choice.topic);
			// A repeat put for a subject already present replaces it with an equal pair, so each
			// subject appears once in selectedSubjects.
			selectedSubjectsMap.put(choice.subjectID, new Util.ValuePair<>(Util.subjectIDToSubjectNameConverter(choice.subjectID), choice.subjectID));
		}

		ArrayList<Util.ValuePair<Integer>> selectedSubjects = new ArrayList<>(selectedSubjectsMap.values());
		// Every year in a fixed inclusive range is passed as selected.
		ArrayList<Integer> selectedYears = new ArrayList<>();
		for (int i = 1978; i <= 2026; i++)
			selectedYears.add(i);

		dataMap.put("selectedSubjects", selectedSubjects);
		dataMap.put("selectedTopics", selectedTopics);
		dataMap.put("selectedYears", selectedYears);
		// Focus practice is always non-strict and untimed; timeAllowed 0 goes with timedMode
		// false.
		dataMap.put("strictMode", false);
		dataMap.put("timedMode", false);
		dataMap.put("timeAllowed", 0);
		dataMap.put("examFilter", "focus-practice");
		// Without a registered copy the chosen count is ignored and 10 is used. The parse assumes
		// validateFields has already rejected the placeholder item.
		dataMap.put("questionCount", (Util.hasRegisteredSoftware) ? Integer.parseInt(questionCountCombo.getSelectedItem().toString()) : 10);
		return dataMap;
	}

	@Override
	public String getTitle() {
		return "Focus Practice Mode Settings";
	}

	@Override
	public String getKey() {
		return "FocusPractice";
	}

	/**
	 * A null becomes an empty string, which getTopicChoices then skips. Any decryption exception
	 * returns the input unchanged, so undecryptable text still loads as a topic.
	 */
	private String decryptTopic(String text) {
		if (text == null)
			return "";
		try {
			return encryptor.decrypt(text);
		} catch (Exception ignored) {
			return text;
		}
	}

	private String normalizeTopic(String topic) {
		if (topic == null)
			return "";
		// Line breaks become spaces, the ends are trimmed and each whitespace run collapses to one
		// space; e.g. "  Organic\r\nChemistry " becomes "Organic Chemistry".
		return topic.replace('\r', ' ').replace('\n', ' ').trim().replaceAll("\\s+", " ");
	}

	private void reloadTopicChoices() {
		// Clears both the list and the panel first so repeated opens don't duplicate boxes; each
		// early return below leaves exactly one hint label in the panel.
		topicChoices.clear();
		topicsPanel.removeAll();
		selectionStatusLabel.setText("Selected 0 of 0 topics.");

		if (!Util.profileFullyLoaded()) {
			topicHintLabel.setText("Load a profile to view topic insights.");
			topicsPanel.add(topicHintLabel);
			topicsPanel.revalidate();
			topicsPanel.repaint();
			return;
		}

		Integer reportID = getLatestReportID();
		if (reportID == null) {
			topicHintLabel.setText("No report found. Complete at least one exam first.");
			topicsPanel.add(topicHintLabel);
			topicsPanel.revalidate();
			topicsPanel.repaint();
			return;
		}

		ArrayList<TopicChoice> rows = getTopicChoices(reportID);
		if (rows.isEmpty()) {
			topicHintLabel.setText("No topic rows found in your latest report.");
			topicsPanel.add(topicHintLabel);
			topicsPanel.revalidate();
			topicsPanel.repaint();
			return;
		}

		List<AdaptiveMasteryPlannerService.PlanTopicRule> planRules = loadLatestPlanRules();
		Map<String, Integer> planOrder = new LinkedHashMap<>();
		// Records each planned topic's first index; a later duplicate of the same key keeps the
		// earlier, smaller position.
		for (int i = 0; i < planRules.size(); i++) {
			AdaptiveMasteryPlannerService.PlanTopicRule rule = planRules.get(i);
			String key = topicKey(rule.subjectID, rule.topic);
			if (!planOrder.containsKey(key))
				planOrder.put(key, i);
		}

		Map<String, Integer> dueTopicCounts = loadDueNotebookTopicCounts();
		// Order: most notebook items due, then plan order, then lowest accuracy, most attempts, slowest average
		Collections.sort(rows, new Comparator<TopicChoice>() {
			@Override
			public int compare(TopicChoice a, TopicChoice b) {
				// Counts are looked up by topicKey, so differences in case or spacing between
				// report topics and notebook topics don't prevent a match.
				int dueA = dueTopicCounts.containsKey(topicKey(a.subjectID, a.topic))
					? dueTopicCounts.get(topicKey(a.subjectID, a.topic)) : 0;
				int dueB = dueTopicCounts.containsKey(topicKey(b.subjectID, b.topic))
					? dueTopicCounts.get(topicKey(b.subjectID, b.topic)) : 0;
				// Arguments are reversed so that higher due counts sort first.
				int byDue = Integer.compare(dueB, dueA);
				if (byDue != 0)
					return byDue;

				Integer orderA = planOrder.get(topicKey(a.subjectID, a.topic));
				Integer orderB = planOrder.get(topicKey(b.subjectID, b.topic));
				// Two planned topics sort by plan position, e.g. positions 0 and 2 put the first
				// one ahead. A planned topic beats an unplanned one, and two unplanned topics fall
				// through to the statistics.
				if (orderA != null && orderB != null) {
					int byPlan = Integer.compare(orderA, orderB);
					if (byPlan != 0)
						return byPlan;
				} else if (orderA != null) {
					return -1;
				} else if (orderB != null) {
					return 1;
				}

				// Ascending accuracy puts weaker topics first; ties then prefer more attempts (b
				// is compared before a) and then a slower average time.
				int compareAccuracy = Double.compare(a.getAccuracy(), b.getAccuracy());
				if (compareAccuracy != 0)
					return compareAccuracy;

				int compareAttempted = Integer.compare(b.attempted, a.attempted);
				if (compareAttempted != 0)
					return compareAttempted;

				return Long.compare(b.avgTimeMs, a.avgTimeMs);
			}
		});

		int dueTopicTotal = 0;
		for (Integer value : dueTopicCounts.values())
			dueTopicTotal += value.intValue();

		// The notebook message takes precedence over the plan message, which takes precedence over
		// the default hint.
		JLabel tip = new JLabel(
			dueTopicCounts.isEmpty()
				? (planRules.isEmpty()
					? "Select one or more topics. Top weak topics are pre-selected."
					: "Adaptive Next 20 plan detected. Planned topics are placed first.")
				: ("Mistake Notebook has " + dueTopicTotal + " due item(s). Due topics are prioritized.")
		);
		tip.setOpaque(false);
		topicsPanel.add(tip);
		topicsPanel.add(Box.createVerticalStrut(5));

		// Only the first five distinct planned topics qualify for plan-based pre-selection.
		LinkedHashSet<String> plannedKeys = new LinkedHashSet<>();
		for (AdaptiveMasteryPlannerService.PlanTopicRule rule : planRules) {
			plannedKeys.add(topicKey(rule.subjectID, rule.topic));
			if (plannedKeys.size() >= 5)
				break;
		}

		int preselected = 0;
		for (TopicChoice choice : rows) {
			int dueCount = dueTopicCounts.containsKey(topicKey(choice.subjectID, choice.topic))
				? dueTopicCounts.get(topicKey(choice.subjectID, choice.topic)) : 0;
			choice.setNotebookDueCount(dueCount);
			// Label rebuilt because getTopicChoices set it before the due count was known; this
			// version adds the notebook suffix.
			choice.setText(formatTopicChoiceLabel(choice));
			choice.setOpaque(false);
			choice.setFocusPainted(false);
			// Keeps the status line in step with manual clicks. setSelected does not fire
			// ActionEvents, so code that ticks boxes calls updateSelectionStatus itself.
			choice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateSelectionStatus();
				}
			});

			boolean shouldSelectFromPlan = !plannedKeys.isEmpty() && plannedKeys.contains(topicKey(choice.subjectID, choice.topic));
			// Ticks every planned topic, and any topic while fewer than three have been ticked so
			// far. Planned ticks also count toward the three, so rows [P1, X, P2, Y, Z] with P1
			// and P2 planned tick P1, X and P2 and then stop.
			if (shouldSelectFromPlan || preselected < 3) {
				choice.setSelected(true);
				preselected++;
			}
			topicChoices.add(choice);
			topicsPanel.add(choice);
			topicsPanel.add(Box.createVerticalStrut(3));
		}

		updateSelectionStatus();
		topicsPanel.revalidate();
		topicsPanel.repaint();
	}

	private void updateSelectionStatus() {
		int selected = 0;
		for (TopicChoice choice : topicChoices) {
			if (choice.isSelected())
				selected++;
		}
		selectionStatusLabel.setText("Selected " + selected + " of " + topicChoices.size() + " topics.");
	}

	private void setAllTopicsSelection(boolean selected) {
		for (TopicChoice choice : topicChoices)
			choice.setSelected(selected);
		updateSelectionStatus();
	}

	/**
	 * Relies on topicChoices being in sorted order, so the first limit entries are the
	 * highest-priority topics; with fewer topics than limit, all of them are ticked.
	 */
	private void selectTopWeakTopics(int limit) {
		for (TopicChoice choice : topicChoices)
			choice.setSelected(false);

		for (int i = 0; i < topicChoices.size() && i < limit; i++)
			topicChoices.get(i).setSelected(true);
		updateSelectionStatus();
	}

	private Integer getLatestReportID() {
		// The highest id is taken as the latest report; null is returned when there is no
		// connection, no row or a query error.
		Query query = new Query("SELECT id FROM profile_" + Util.loadedProfileID + "_reports ORDER BY id DESC LIMIT 1");
		if (!query.isConnected())
			return null;

		try {
			ResultSet rs = query.getPS().executeQuery();
			if (rs.next()) {
				int id = rs.getInt(1);
				// Closes the result set and disconnects before returning, because this early
				// return skips the disconnect below.
				rs.close();
				query.disconnect();
				return id;
			}
			rs.close();
		} catch (Exception e) {
			Util.logRecoverableError("Failed to resolve latest report id for focus practice", e);
		}
		query.disconnect();
		return null;
	}

	private ArrayList<TopicChoice> getTopicChoices(int reportID) {
		ArrayList<TopicChoice> list = new ArrayList<>();
		// The report id is bound as a parameter; the table name is built from the loaded profile's
		// id.
		Query query = new Query("SELECT fksubject, topic, attempted_count, correct_count, avg_time_ms FROM profile_" + Util.loadedProfileID + "_topic_reports WHERE fkprofile_report = ?");
		if (!query.isConnected())
			return list;

		try {
			PreparedStatement ps = query.getPS();
			ps.setInt(1, reportID);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				int subjectID = rs.getInt("fksubject");
				String topic = normalizeTopic(decryptTopic(rs.getString("topic")));
				// Rows whose topic is empty after decryption and normalisation are dropped.
				if (topic.length() <= 0)
					continue;

				int attempted = rs.getInt("attempted_count");
				int correct = rs.getInt("correct_count");
				long avgTimeMs = rs.getLong("avg_time_ms");
				// Temporary text; reloadTopicChoices replaces it with formatTopicChoiceLabel,
				// which gives the same text plus any notebook suffix.
				String label =
					Util.transWords(topic) + "  (" + Util.transWords(Util.subjectIDToSubjectNameConverter(subjectID)) + ", " + correct + "/" + attempted + ", avg " +
					Util.getTimeRepresentation2((int)Math.max(0L, avgTimeMs / 1000L)) + ")";

				TopicChoice choice = new TopicChoice(subjectID, topic, attempted, correct, avgTimeMs);
				choice.setText(label);
				list.add(choice);
			}
			rs.close();
		} catch (Exception e) {
			// A missing-table error is treated as having no history and is not logged; other
			// errors are logged. In both cases the rows read so far are returned.
			String message = (e.getMessage() == null) ? "" : e.getMessage().toLowerCase();
			if (!message.contains("no such table"))
				Util.logRecoverableError("Failed to load focus practice topic choices", e);
		}
		query.disconnect();
		return list;
	}

	/**
	 * The average time is divided down to whole seconds, truncated, with negatives clamped to 0;
	 * e.g. 45,900 ms is shown as 45 seconds.
	 */
	private String formatTopicChoiceLabel(TopicChoice choice) {
		StringBuilder label = new StringBuilder();
		label.append(Util.transWords(choice.topic))
			.append("  (")
			.append(Util.transWords(Util.subjectIDToSubjectNameConverter(choice.subjectID)))
			.append(", ")
			.append(choice.correct)
			.append("/")
			.append(choice.attempted)
			.append(", avg ")
			.append(Util.getTimeRepresentation2((int)Math.max(0L, choice.avgTimeMs / 1000L)))
			.append(")");
		if (choice.notebookDueCount > 0)
			label.append(" [Notebook due: ").append(choice.notebookDueCount).append("]");
		return label.toString();
	}

	/**
	 * Any failure is logged and becomes an empty list, which reloadTopicChoices treats as having
	 * no plan.
	 */
	private List<AdaptiveMasteryPlannerService.PlanTopicRule> loadLatestPlanRules() {
		try {
			AdaptiveMasteryPlannerService planner = new AdaptiveMasteryPlannerService(Util.loadedProfileID, encryptor);
			return planner.loadLatestActivePlanRules();
		} catch (Exception e) {
			Util.logRecoverableError("Failed to load adaptive mastery plan rules", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Failures become an empty map, so no topic counts as due. The service's keys must follow the
	 * topicKey form for the comparator's lookups to match.
	 */
	private Map<String, Integer> loadDueNotebookTopicCounts() {
		try {
			MistakeNotebookService notebookService = new MistakeNotebookService(Util.loadedProfileID, encryptor);
			return notebookService.loadDueTopicCounts(System.currentTimeMillis());
		} catch (Exception e) {
			Util.logRecoverableError("Failed to load due mistake-notebook topic counts", e);
			return new LinkedHashMap<>();
		}
	}

	private String topicKey(int subjectID, String topic) {
		// Combines the subject id with the upper-cased normalised topic; e.g. subject 3 and "
		// algebra " give "3|ALGEBRA".
		return subjectID + "|" + normalizeTopic(topic).toUpperCase();
	}

	private String formatDue(long dueAtMillis, long nowMillis) {
		// A non-positive due time means there is no due date and is shown as "-"; a due time now
		// or in the past shows "Due now".
		if (dueAtMillis <= 0L)
			return "-";
		if (dueAtMillis <= nowMillis)
			return "Due now";

		long dayMs = 24L * 60L * 60L * 1000L;
		// Ceiling division of the remaining time into days, at least 1: with 25 hours left, (25h +
		// 24h − 1ms) / 24h gives 2 days.
		long days = Math.max(1L, ((dueAtMillis - nowMillis) + dayMs - 1L) / dayMs);
		if (days <= 3L)
			return "Due in " + days + (days == 1L ? " day" : " days");
		// More than three days ahead, the remaining time in seconds is formatted by
		// getTimeRepresentation2 instead of as a day count.
		return Util.getTimeRepresentation2((int)Math.max(0L, (dueAtMillis - nowMillis) / 1000L));
	}

	private void showNext20PlanDialog() {
		if (!Util.profileFullyLoaded()) {
			JOptionPane.showMessageDialog(wizardDialog, "Load a profile before viewing the Next 20 plan.");
			return;
		}

		List<AdaptiveMasteryPlannerService.PlanTopicRule> rules = loadLatestPlanRules();
		long nowMillis = System.currentTimeMillis();
		DefaultDialog dialog = new DefaultDialog(wizardDialog, "Adaptive Next 20 Plan", true, 920, 600);
		dialog.partition(2);
		dialog.getFirstPartition().setLayout(new BorderLayout());

		if (rules == null || rules.isEmpty()) {
			JLabel label = new JLabel("No active Next 20 plan yet. Complete one exam session first.");
			label.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
			dialog.getFirstPartition().add(label, BorderLayout.NORTH);
		} else {
			// Overriding isCellEditable to false makes every cell read-only.
			DefaultTableModel model = new DefaultTableModel(new Object[] { "#", "Subject", "Topic", "Difficulty", "Due", "Priority", "Reason" }, 0) {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			for (AdaptiveMasteryPlannerService.PlanTopicRule rule : rules) {
				// Rounds to one decimal place, e.g. 7.46 → 74.6 → 75 → 7.5.
				double roundedPriority = Math.round(rule.priority * 10.0) / 10.0;
				model.addRow(new Object[] {
					rule.sequence,
					Util.transWords(Util.subjectIDToSubjectNameConverter(rule.subjectID)),
					Util.transWords(rule.topic),
					Util.transWords(rule.difficulty),
					formatDue(rule.dueAt, nowMillis),
					String.valueOf(roundedPriority),
					rule.reason
				});
			}

			JTable table = new JTable(model);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setDefaultRenderer(Object.class, new Util.MyTableRenderer());
			table.getColumnModel().getColumn(0).setPreferredWidth(40);
			table.getColumnModel().getColumn(1).setPreferredWidth(120);
			table.getColumnModel().getColumn(2).setPreferredWidth(180);
			table.getColumnModel().getColumn(3).setPreferredWidth(90);
			table.getColumnModel().getColumn(4).setPreferredWidth(120);
			table.getColumnModel().getColumn(5).setPreferredWidth(70);
			table.getColumnModel().getColumn(6).setPreferredWidth(320);

			JScrollPane sp = new JScrollPane(table);
			sp.getVerticalScrollBar().setUnitIncrement(16);
			dialog.getFirstPartition().add(sp, BorderLayout.CENTER);
		}

		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		dialog.getSecondPartition().add(close);
		dialog.showDialog();
	}
}
