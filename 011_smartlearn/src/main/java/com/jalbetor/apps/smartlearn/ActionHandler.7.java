package com.jalbetor.apps.smartlearn;
import com.jalbetor.apps.smartlearn.service.AdaptiveMasteryPlannerService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jasypt.util.text.BasicTextEncryptor;

/**
 * Builds the report, Next 20 plan and weak-topic coach dialogs. base owns the top-level messages
 * and is the fallback owner for the plan dialog.
 */
public class ActionHandler {
	private Base base;
	private BasicTextEncryptor dbEncryptor;
	public void showIndividualReport(final ReportsTableModel model, final Window parentDialog) {
		// The dialog is built and shown later on the event thread, so this method returns before
		// the dialog is visible.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				AbstractDialog dialog = new AbstractDialog(parentDialog, "Full Report Sheet for Report " + model.getSerialNumber(), true, 780, 550);
				dialog.partition(2);
				JPanel firstPartition = dialog.getFirstPartition();
				firstPartition.setLayout(new BorderLayout());
				firstPartition.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
				JPanel secondPartition = dialog.getSecondPartition();
				JButton printReportButton = new JButton("Print Report");
				printReportButton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent event) {
						// Printing and the graphical report use the caller's window as owner, not
						// this report dialog.
						printReport(model, parentDialog);
					}

				});
				secondPartition.add(printReportButton);
				JButton graphicalReportButton = new JButton("See Graphical Report");
				graphicalReportButton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent event) {
						new GraphicalReporter(model, parentDialog).showDialog();
					}

				});
				secondPartition.add(graphicalReportButton);

				JPanel panel = new JPanel(new GridBagLayout());
				panel.setOpaque(false);
				panel.setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));
				Box box = Box.createVerticalBox();
				box.setOpaque(false);
				String[] subjects = model.getSubjects();
				String[] scores = model.getSubjectScores();
				// The loop runs over the scores array, so subjects must have at least as many
				// entries as scores.
				for (int i = 0; i < scores.length; i++){
					JPanel p = new JPanel(new BorderLayout());
					p.setOpaque(false);
					p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					p.add(boldLabel(new JLabel(subjects[i] + ": ")), BorderLayout.WEST);
					// Each score must have at least three "/"-separated parts (score, total,
					// attempted). Fewer parts throw ArrayIndexOutOfBoundsException inside the
					// event-thread task, and the dialog never appears.
					String[] st = scores[i].split("/");
					p.add(new JLabel(st[0]+"/"+st[1] + "  (Attempted " + st[2] + ")"));
					box.add(p);
				}
				// Row counter for the grid. Each label goes at row i and its value at i++, so the
				// pair shares one row before the counter moves on.
				int i = 0;
				Util.addToGrid(boldLabel(new JLabel("Exam Date: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamDate()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Exam Mode: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamMode()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Exam Filter: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamFilter()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Exam Start Time: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamStartTime()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Exam End Time: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getExamEndTime()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Time Allowed: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getTimeAllowed()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Time Used: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(model.getTimeUsed()), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Number of Questions: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getQuestionCount())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Total Score: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getTotalScore())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Omitted Questions: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getOmmittedQuestions())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Correct Answers: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getCorrectQuestions())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Wrong Answers: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(new JLabel(String.valueOf(model.getWrongQuestions())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Attempted Questions: ")), i, 0, 1, 1, 0, 0, panel);
				// Attempted is worked out here as wrong + correct, so omitted questions are never
				// counted.
				Util.addToGrid(new JLabel(String.valueOf(model.getWrongQuestions() + model.getCorrectQuestions())), i++, 1, 1, 1, 1, 0, panel);
				Util.addToGrid(boldLabel(new JLabel("Subject-Score Distribution: ")), i, 0, 1, 1, 0, 0, panel);
				Util.addToGrid(box, i++, 1, 1, 1, 1, 1, panel);
				List<ReportsTableModel.TopicSummary> weakTopics = model.getWeakestTopicsForSelectedReport(5);
				List<ReportsTableModel.TopicSummary> strongTopics = model.getStrongestTopicsForSelectedReport(3);
				if (!weakTopics.isEmpty()) {
					Util.addToGrid(boldLabel(new JLabel("Weak Topics: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(createTopicSummaryPanel(weakTopics), i++, 1, 1, 1, 1, 1, panel);
				}
				if (!strongTopics.isEmpty()) {
					Util.addToGrid(boldLabel(new JLabel("Strong Topics: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(createTopicSummaryPanel(strongTopics), i++, 1, 1, 1, 1, 1, panel);
				}
				// The recommendation appears whenever either topic list has entries, even if only
				// one of the two headings is shown.
				if (!weakTopics.isEmpty() || !strongTopics.isEmpty()) {
					JTextArea recommendationArea = fixTextArea(new JTextArea(model.getStudyRecommendationForSelectedReport(3)));
					recommendationArea.setRows(3);
					Util.addToGrid(boldLabel(new JLabel("Study Recommendation: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(recommendationArea, i++, 1, 1, 1, 1, 1, panel);
				}
				ReportsTableModel.AvoidableErrorsSummary avoidableSummary = model.getAvoidableErrorsForSelectedReport();
				// The avoidable-errors row is skipped only when both counts are zero.
				if (avoidableSummary.attemptedCount > 0 || avoidableSummary.omittedCount > 0) {
					Util.addToGrid(boldLabel(new JLabel("Avoidable Errors: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(createAvoidableErrorPanel(avoidableSummary), i++, 1, 1, 1, 1, 1, panel);
				}
				ReportsTableModel.CalibrationSummary calibrationSummary = model.getCalibrationSummaryForSelectedReport();
				List<ReportsTableModel.TopicCalibrationSummary> topicCalibration = model.getCalibrationByTopicForSelectedReport(5);
				if (calibrationSummary.answeredCount > 0) {
					Util.addToGrid(boldLabel(new JLabel("Confidence Calibration: ")), i, 0, 1, 1, 0, 0, panel);
					Util.addToGrid(createCalibrationPanel(calibrationSummary, topicCalibration), i++, 1, 1, 1, 1, 1, panel);
				}
				JPanel panelHost = new JPanel(new BorderLayout());
				panelHost.setOpaque(false);
				panelHost.setBorder(BorderFactory.createEmptyBorder());
				// Placing the grid at NORTH keeps the rows at the top at their preferred height
				// when the content is shorter than the viewport.
				panelHost.add(panel, BorderLayout.NORTH);
				JScrollPane pane = new JScrollPane(panelHost);
				pane.setBorder(null);
				pane.setOpaque(false);
				pane.getViewport().setOpaque(false);
				// With no horizontal scrollbar, wide content is cut to the viewport width rather
				// than scrolled.
				pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				pane.getVerticalScrollBar().setUnitIncrement(16);
				firstPartition.add(pane);
				dialog.showDialog();
			}

		});
	}
	public void showLastReport() {
		// Each profile has its own reports table. Sorting by id descending with LIMIT 1 takes the
		// row with the highest id.
		ReportsTableModel model = new ReportsTableModel("SELECT * FROM profile_" + Util.loadedProfileID + "_reports ORDER by id DESC LIMIT 1");
		if (model.getRowCount() <= 0){
			JOptionPane.showMessageDialog(base, "No report is available yet.");
			return;
		}
		// The selected-report getters read the selected row, so row 0, the newest report, must be
		// selected first.
		model.setSelectedRow(0);
		showIndividualReport(model, base);
	}
	/**
	 * Same query as showLastReport, but this returns null when no profile is fully loaded or no
	 * report exists, so callers must check for null.
	 */
	private ReportsTableModel getLatestReportModel(){
		if (!Util.profileFullyLoaded())
			return null;
		ReportsTableModel model = new ReportsTableModel("SELECT * FROM profile_" + Util.loadedProfileID + "_reports ORDER by id DESC LIMIT 1");
		if (model.getRowCount() <= 0)
			return null;
		model.setSelectedRow(0);
		return model;
	}
	private String formatPlanDueLabel(long dueAtMillis, long nowMillis){
			// A due time of zero or less means no due date and shows "-". This check comes before
			// the past-due test so an unset value is never reported as "Due now".
			if (dueAtMillis <= 0L)
					return "-";
			if (dueAtMillis <= nowMillis)
					return "Due now";
			// whole days until due, rounded up
			long due = Math.max(1L, (dueAtMillis - nowMillis + 86400000L - 1L) / 86400000L);
			// Example: due 36 hours from now gives (129,600,000 + 86,399,999) / 86,400,000 = 2, so
			// "Due in 2 days". Anything more than three days away shows the calendar date instead.
			if (due <= 3L)
					return "Due in " + due + (due == 1L ? " day" : " days");
			return formatNotebookDate(dueAtMillis);
	}
	private String formatPlanPriority(double priority){
			// Rounds to one decimal place, e.g. 2.46 becomes 2.5. Math.round rounds halves upward,
			// so -0.25 becomes -0.2, and whole values print as "3.0".
			double rounded = Math.round(priority * 10.0d) / 10.0d;
			return String.valueOf(rounded);
	}
	private void showNext20PlanDialog(final Window parentDialog){
			if (!Util.profileFullyLoaded()){
					JOptionPane.showMessageDialog(base, "Load a profile before viewing the Next 20 plan.");
					return;
			}
			// A new planner is created each time the dialog opens, so the rules are read fresh on
			// every open and on Refresh.
			AdaptiveMasteryPlannerService planner = new AdaptiveMasteryPlannerService(Util.loadedProfileID, dbEncryptor);
			List<AdaptiveMasteryPlannerService.PlanTopicRule> rules = planner.loadLatestActivePlanRules();
			long nowMillis = System.currentTimeMillis();
			// Uses base as the owner when no parent window is given.
			final AbstractDialog dialog = new AbstractDialog(parentDialog == null ? base : parentDialog, "Adaptive Next 20 Plan", true, 940, 620);
			dialog.partition(3);
			JPanel firstPartition = dialog.getFirstPartition();
			firstPartition.setLayout(new BorderLayout(0, 4));
			firstPartition.setBorder(BorderFactory.createEmptyBorder(6, 8, 8, 8));
			JLabel titleLabel = new JLabel("Adaptive Next 20 Plan");
			styleDialogHeaderLabel(titleLabel);
			firstPartition.add(titleLabel, BorderLayout.NORTH);
			firstPartition.add(createDialogSubtitleLabel("Sequence ordered by weakness, speed pressure, and spacing due dates."),
					BorderLayout.SOUTH);
			JPanel secondPartition = dialog.getSecondPartition();
			secondPartition.setLayout(new BorderLayout(0, 8));
			secondPartition.setBorder(BorderFactory.createEmptyBorder(4, 8, 6, 8));
			JPanel planCard = createDialogCardPanel("Plan Sequence", new BorderLayout());
			// A null or empty rule list shows the empty-state text instead of a table.
			if (rules != null && !rules.isEmpty()){
					String[] columns = {
							"#",
							"Subject",
							"Topic",
							"Difficulty",
							"Due",
							"Priority",
							"Reason"
					};
					// Cells are read-only; the table only displays the plan.
					DefaultTableModel tableModel = new DefaultTableModel(columns, 0){
							private static final long serialVersionUID = 1L;
							@Override
							public boolean isCellEditable(int row, int column){
									return false;
							}
					};
					for (AdaptiveMasteryPlannerService.PlanTopicRule rule : rules){
							tableModel.addRow(new Object[]{
									Integer.valueOf(rule.sequence),
									Util.transWords(Util.subjectIDToSubjectNameConverter(rule.subjectID)),
									Util.transWords(rule.topic),
									Util.transWords(rule.difficulty),
									formatPlanDueLabel(rule.dueAt, nowMillis),
									formatPlanPriority(rule.priority),
									rule.reason
							});
					}
					JTable table = new JTable(tableModel);
					table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					table.setDefaultRenderer(Object.class, new Util.MyTableRenderer());
					// The width indexes follow the order of the columns array above, so reordering
					// the columns needs these updated too.
					table.getColumnModel().getColumn(0).setPreferredWidth(40);
					table.getColumnModel().getColumn(1).setPreferredWidth(120);
					table.getColumnModel().getColumn(2).setPreferredWidth(180);
					table.getColumnModel().getColumn(3).setPreferredWidth(90);
					table.getColumnModel().getColumn(4).setPreferredWidth(120);
					table.getColumnModel().getColumn(5).setPreferredWidth(70);
					table.getColumnModel().getColumn(6).setPreferredWidth(320);
					JScrollPane scrollPane = new JScrollPane(table);
					scrollPane.getVerticalScrollBar().setUnitIncrement(16);
					planCard.add(scrollPane, BorderLayout.CENTER);
			} else {
					JPanel emptyPanel = new JPanel();
					emptyPanel.setOpaque(false);
					emptyPanel.setLayout(new BoxLayout(emptyPanel, BoxLayout.Y_AXIS));
					JLabel emptyLabel = createDialogSubtitleLabel("No active Next 20 plan yet. Complete a Standard, Free, Jalbetor, or Focus Practice session first.");
					emptyLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
					emptyPanel.add(Box.createVerticalStrut(10));
					emptyPanel.add(emptyLabel);
					emptyPanel.add(Box.createVerticalStrut(6));
					emptyPanel.add(createDialogSubtitleLabel("The planner will auto-generate and persist a new sequence after report save."));
					planCard.add(emptyPanel, BorderLayout.NORTH);
			}
			secondPartition.add(planCard, BorderLayout.CENTER);
			JPanel thirdPartition = dialog.getThirdPartition();
			thirdPartition.setLayout(new FlowLayout(FlowLayout.RIGHT));
			thirdPartition.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
			JButton startPracticeButton = new JButton("Start Focus Practice");
			JButton refreshButton = new JButton("Refresh");
			JButton closeButton = new JButton("Close");
			styleDialogButton(startPracticeButton, true);
			styleDialogButton(refreshButton, false);
			styleDialogButton(closeButton, false);
			startPracticeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							// The modal plan dialog is disposed before newExam runs.
							dialog.dispose();
							newExam();
					}
			});
			refreshButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							// Refresh rebuilds the whole dialog. This reloads the rules and
							// recomputes the due labels against a new current time.
							dialog.dispose();
							showNext20PlanDialog(parentDialog);
					}
			});
			closeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							dialog.dispose();
					}
			});
			thirdPartition.add(startPracticeButton);
			thirdPartition.add(refreshButton);
			thirdPartition.add(closeButton);
			dialog.showDialog();
	}
	private String buildWeakTopicSnapshot(ReportsTableModel model, int limit){
			if (model == null)
					return "No report data available yet.";
			java.util.List<ReportsTableModel.TopicSummary> weakTopics = model.getWeakestTopicsForSelectedReport(limit);
			if (weakTopics.isEmpty())
					return "No weak-topic signal yet. Complete one exam to generate guidance.";
			StringBuilder builder = new StringBuilder();
			// A newline goes only between entries, so the text has no trailing newline. Example
			// line: "1. Algebra - 62.5% accuracy (avg ...)".
			for (int x = 0; x < weakTopics.size(); x++){
					ReportsTableModel.TopicSummary topic = weakTopics.get(x);
					if (x > 0)
							builder.append('\n');
					// String.format uses the default locale, so the decimal separator may be a
					// comma.
					builder.append(x + 1).append(". ")
							.append(Util.transWords(topic.topic)).append(" - ")
							.append(String.format("%.1f", topic.getAccuracyPercent())).append("% accuracy")
							.append(" (avg ").append(topic.getAverageTimeText()).append(")");
			}
			return builder.toString();
	}
	/**
	 * A null model is allowed; the snapshot then falls back to its "no report data" text. Only the
	 * three weakest topics are listed.
	 */
	private void startFocusPracticeFromReport(ReportsTableModel model){
			String guidance =
					"Focus Practice is ready.\n\nIn the New Exam wizard, choose \"Focus Practice Mode\" and target these topics first:\n"
					+ buildWeakTopicSnapshot(model, 3)
					+ "\n\nOpen New Exam now?";
			int response = JOptionPane.showConfirmDialog(base, guidance, "Start Focus Practice", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (response == JOptionPane.YES_OPTION)
					newExam();
	}
	/**
	 * A null model gets a message instead of a dialog. Every action below reuses the same model
	 * and its selected row.
	 */
	private void showWeakTopicCoachDialog(final ReportsTableModel model){
			if (model == null){
					JOptionPane.showMessageDialog(base, "No report is available yet.");
					return;
			}
			final AbstractDialog dialog = new AbstractDialog(base, "Weak Topic Coach", true, 620, 500);
			dialog.partition(2);
			dialog.getFirstPartition().setLayout(new BorderLayout());
			JPanel content = new JPanel();
			content.setOpaque(false);
			content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
			content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			JLabel header = boldLabel(new JLabel("Priority Topics From Your Latest Exam"));
			header.setOpaque(false);
			header.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(header);
			content.add(Box.createVerticalStrut(8));
			JLabel metricNote = new JLabel("Note: accuracy % is higher-is-better; gap % = 100 - accuracy.");
			metricNote.setOpaque(false);
			metricNote.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(metricNote);
			JLabel trendNote = new JLabel("Trend uses percentage points (pp) vs your previous exam on the same topic.");
			trendNote.setOpaque(false);
			trendNote.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(trendNote);
			content.add(Box.createVerticalStrut(8));
			java.util.List<ReportsTableModel.TopicSummary> weakTopics = model.getWeakestTopicsForSelectedReport(5);
			if (weakTopics.isEmpty()){
					JLabel emptyStateLabel = new JLabel("No weak-topic signal yet.");
					emptyStateLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
					content.add(emptyStateLabel);
			} else {
					for (int x = 0; x < weakTopics.size(); x++){
							JLabel topicLabel = new JLabel((x + 1) + ". " + weakTopics.get(x).getSummaryLine());
							topicLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
							content.add(topicLabel);
							content.add(Box.createVerticalStrut(3));
					}
			}
			content.add(Box.createVerticalStrut(10));
			JLabel recommendationLabel = boldLabel(new JLabel("Recommended Study Actions"));
			recommendationLabel.setOpaque(false);
			recommendationLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(recommendationLabel);
			content.add(Box.createVerticalStrut(5));
			JTextArea recommendationArea = fixTextArea(new JTextArea(model.getStudyRecommendationForSelectedReport(3)));
			recommendationArea.setRows(4);
			recommendationArea.setAlignmentX(Box.LEFT_ALIGNMENT);
			content.add(recommendationArea);
			JScrollPane pane = new JScrollPane(content);
			pane.setBorder(null);
			pane.setOpaque(false);
			pane.getViewport().setOpaque(false);
			dialog.getFirstPartition().add(pane, BorderLayout.CENTER);
			JButton startPracticeButton = new JButton("Start Focus Practice");
			JButton viewNextPlanButton = new JButton("View Next 20 Plan");
			JButton openReportButton = new JButton("Open Full Report");
			JButton laterButton = new JButton("Later");
			styleDialogButton(startPracticeButton, true);
			styleDialogButton(viewNextPlanButton, false);
			styleDialogButton(openReportButton, false);
			styleDialogButton(laterButton, false);
			startPracticeButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							// The coach dialog closes before the confirmation prompt appears, so a
							// "No" answer does not bring it back.
							dialog.dispose();
							startFocusPracticeFromReport(model);
					}
			});
			viewNextPlanButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							// The plan dialog is owned by the coach dialog, which stays open
							// underneath it.
							showNext20PlanDialog(dialog);
					}
			});
			openReportButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							// The coach dialog stays open; the report is queued on the event
							// thread with the coach dialog as its parent.
							showIndividualReport(model, dialog);
					}
			});
			laterButton.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
							dialog.dispose();
					}
			});
			dialog.getSecondPartition().add(startPracticeButton);
			dialog.getSecondPartition().add(viewNextPlanButton);
			dialog.getSecondPartition().add(openReportButton);
			dialog.getSecondPartition().add(laterButton);
			dialog.showDialog();
	}
}
