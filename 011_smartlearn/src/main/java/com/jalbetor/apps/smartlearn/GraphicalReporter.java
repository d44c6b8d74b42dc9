/*
 * Builds a dialog with four tabs of charts and text, drawn from a ReportsTableModel and the
 * mistake notebook service. The constructor stores the model and parent and then builds the whole
 * view, so every tab shows the model's state at construction time, and showDialog only displays
 * it. Subject pie charts are parsed from "correct/total" score strings. Heatmap tiles are colored
 * by mastery gap, the scatter plot maps average seconds to accuracy, and the last tab is a
 * plain-text summary of error, calibration and notebook counts.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.service.MistakeNotebookService;
import com.jalbetor.apps.smartlearn.theme.DialogThemePalette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Displays reports and charts based on the data represented in the report.
 * 
 */
public class GraphicalReporter {
	/**
	 * Assigned by buildView during construction and reused by every showDialog call.
	 */
	private DefaultDialog dialog;
	private final Window parent;
	private final ReportsTableModel model;
	

	/**
	 * Creates a new {@link GraphicalReporter}
	 * 
	 * @param model
	 *            The {@link ReportsTableModel} used to retrieve the raw data from.
	 * @param parent
	 *            The parent of this dialog.
	 */
	public GraphicalReporter(ReportsTableModel model, Window parent) {
		super();
		this.parent = parent;
		this.model = model;
	
		
		// Every model query happens here, so later changes to the model appear only in a newly
		// created reporter.
		buildView();

	}

	/**
	 * Initiates/builds the GUI.
	 */
	private void buildView() {
		// Requests a single partition and removes that partition's border so the tabbed pane fills
		// it edge to edge.
		dialog = new DefaultDialog(parent, "Graphical Report", true, 910, 620);
		dialog.partition(1);
		dialog.getFirstPartition().setBorder(null);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Subject Breakdown", buildSubjectBreakdownPanel());
		tabs.addTab("Topic Heatmap", buildTopicHeatmapPanel());
		tabs.addTab("Speed vs Accuracy", buildSpeedAccuracyPanel());
		tabs.addTab("Avoidable Errors", buildAvoidableErrorsPanel());
		// Runs after all four tabs are added because the refresher loops over the current tab
		// count; a tab added later would keep default colors until the next selection change.
		applyTabContrast(tabs);
		dialog.getFirstPartition().add(tabs, BorderLayout.CENTER);
	}

	private void applyTabContrast(JTabbedPane tabs) {
		if (tabs == null) {
			return;
		}

		DialogThemePalette palette = DialogThemePalette.current();
		// Falls back to the tabbed pane's own background when user settings hold no dialog
		// background color.
		Color baseColor = UserSettings.getCurrentDialogBackgroundColor() == null ? tabs.getBackground()
				: UserSettings.getCurrentDialogBackgroundColor();
		// The selected tab blends 0.26 of the action panel color against 0.10 for the others, so
		// it stands out; each foreground is then chosen to be readable on its own blended
		// background.
		Color unselectedTabBackground = DialogThemePalette.blendColors(baseColor,
				palette.getActionPanelColor(), 0.10f);
		Color selectedTabBackground = DialogThemePalette.blendColors(baseColor,
				palette.getActionPanelColor(), 0.26f);
		Color unselectedTabForeground = DialogThemePalette.getReadableForeground(unselectedTabBackground);
		Color selectedTabForeground = DialogThemePalette.getReadableForeground(selectedTabBackground);

		// Recolors every tab, not just the new selection, because JTabbedPane keeps per-tab colors
		// and the previously selected tab must be reset to the unselected colors.
		ChangeListener refresher = event -> {
			for (int i = 0; i < tabs.getTabCount(); i++) {
				boolean selected = tabs.getSelectedIndex() == i;
				tabs.setBackgroundAt(i, selected ? selectedTabBackground : unselectedTabBackground);
				tabs.setForegroundAt(i, selected ? selectedTabForeground : unselectedTabForeground);
			}
		};

		tabs.addChangeListener(refresher);
		// Called once directly, with a null event the lambda never reads, so the initial selection
		// is colored before any change event fires.
		refresher.stateChanged(null);
	}

	/**
	 * Builds one pie per subject; scores is indexed in parallel with subjects, so the model must
	 * return at least as many scores as subjects.
	 */
	private JPanel buildSubjectBreakdownPanel() {
		String[] subjects = model.getSubjects();
		String[] scores = model.getSubjectScores();

		// Column count 0 lets GridLayout derive columns from the row count; for example, 5
		// subjects give 2 rows of 3, while a single subject gets one row.
		JPanel panel = new JPanel(new GridLayout(subjects.length > 1 ? 2 : 1, 0, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.setOpaque(false);

		for (int i = 0; i < subjects.length; i++) {
			JPanel piePanel = new JPanel(new BorderLayout());
			piePanel.setOpaque(false);
			piePanel.add(createPieChart(createDataset(scores[i]), subjects[i]), BorderLayout.CENTER);

			panel.add(piePanel);
		}

		return panel;
	}

	private JPanel buildTopicHeatmapPanel() {
		List<ReportsTableModel.TopicHeatCell> cells = model.getTopicHeatmapForSelectedReport(12);

		JPanel root = new JPanel(new BorderLayout(0, 8));
		root.setOpaque(false);
		root.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JLabel help = new JLabel("Darker red means larger mastery gap. Green means stronger mastery.");
		help.setOpaque(false);
		root.add(help, BorderLayout.NORTH);

		// On an empty list the help label stays and a placeholder replaces the grid, and no scroll
		// pane is created.
		if (cells.isEmpty()) {
			JPanel empty = new JPanel(new BorderLayout());
			empty.setOpaque(false);
			empty.add(new JLabel("No topic performance data yet."), BorderLayout.NORTH);
			root.add(empty, BorderLayout.CENTER);
			return root;
		}

		// Three columns with rows added as needed; for example, 7 cells make 3 rows, the last
		// holding one tile.
		JPanel grid = new JPanel(new GridLayout(0, 3, 8, 8));
		grid.setOpaque(false);

		for (ReportsTableModel.TopicHeatCell cell : cells) {
			JPanel tile = new JPanel(new BorderLayout(0, 4));
			tile.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(new Color(80, 80, 80)),
					BorderFactory.createEmptyBorder(6, 6, 6, 6)));
			// A tile with no attempts gets neutral gray whatever its gap value.
			tile.setBackground(colorForGap(cell.getGapPercent(), cell.attemptedCount));
			tile.setOpaque(true);

			// An HTML label stacks the bold topic above the smaller subject name on a second line.
			String title = "<html><b>" + Util.transWords(cell.topic) + "</b><br/><small>"
					+ Util.transWords(cell.subjectName) + "</small></html>";
			JLabel titleLabel = new JLabel(title);
			titleLabel.setOpaque(false);
			tile.add(titleLabel, BorderLayout.NORTH);

			// Locale.ENGLISH keeps the decimal point independent of the default locale.
			// Milliseconds become whole seconds by integer division, clamped at zero; for example,
			// 45999 ms shows as 45 seconds.
			String stats = String.format(Locale.ENGLISH, "Accuracy %.1f%% | Attempted %d | Avg %s",
					cell.getAccuracyPercent(), cell.attemptedCount,
					Util.getTimeRepresentation2((int) Math.max(0L, cell.averageTimeMs / 1000L)));
			JLabel statsLabel = new JLabel(stats);
			statsLabel.setOpaque(false);
			tile.add(statsLabel, BorderLayout.SOUTH);

			grid.add(tile);
		}

		// Making both the scroll pane and its viewport transparent lets the root background show
		// around the tiles.
		JScrollPane scrollPane = new JScrollPane(grid);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		root.add(scrollPane, BorderLayout.CENTER);
		return root;
	}

	private JPanel buildSpeedAccuracyPanel() {
		List<ReportsTableModel.SpeedAccuracyPoint> points = model.getSpeedAccuracyPointsForSelectedReport();

		JPanel root = new JPanel(new BorderLayout(0, 8));
		root.setOpaque(false);
		root.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		// With no points only a message is shown, and no chart or help label is built.
		if (points.isEmpty()) {
			root.add(new JLabel("No topic-level attempts yet to plot speed and accuracy."), BorderLayout.NORTH);
			return root;
		}

		JLabel help = new JLabel("Each point is a topic. Top-left is ideal: faster speed and higher accuracy.");
		help.setOpaque(false);
		root.add(help, BorderLayout.NORTH);
		root.add(createSpeedAccuracyChart(points), BorderLayout.CENTER);
		return root;
	}

	/**
	 * Four independent summaries feed one text block. The notebook summary is loaded fresh for the
	 * loaded profile, with the current time as reference, so its due count reflects the moment the
	 * dialog is built.
	 */
	private JPanel buildAvoidableErrorsPanel() {
		ReportsTableModel.AvoidableErrorsSummary summary = model.getAvoidableErrorsForSelectedReport();
		ReportsTableModel.CalibrationSummary calibrationSummary = model.getCalibrationSummaryForSelectedReport();
		List<ReportsTableModel.TopicCalibrationSummary> topicCalibration = model.getCalibrationByTopicForSelectedReport(5);
		MistakeNotebookService.AvoidableSummary notebookSummary =
				new MistakeNotebookService(Util.loadedProfileID, null).loadSummary(System.currentTimeMillis());

		JPanel root = new JPanel();
		root.setOpaque(false);
		root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
		root.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));

		// The text area is prepared by ActionHandler.fixTextArea and then sized to 12 rows.
		JTextArea textArea = ActionHandler.fixTextArea(new JTextArea());
		textArea.setRows(12);

		StringBuilder text = new StringBuilder();
		text.append("Session Error Signals\n");
		text.append("- Answered questions: ").append(summary.attemptedCount).append('\n');
		text.append("- Wrong answers: ").append(summary.wrongCount).append('\n');
		text.append("- Omitted questions: ").append(summary.omittedCount).append('\n');
		text.append("- High-confidence wrong (misconceptions): ").append(summary.highConfidenceWrongCount).append('\n');
		text.append("- Slow wrong (>= 60s): ").append(summary.slowWrongCount).append('\n');
		text.append("- Rushed wrong (<= 12s): ").append(summary.rushedWrongCount).append('\n');
		text.append("- Low-confidence correct: ").append(summary.lowConfidenceCorrectCount).append('\n');
		text.append("- No confidence selected (answered): ").append(summary.noConfidenceAnsweredCount).append('\n');
		text.append('\n');
		text.append("Confidence Calibration\n");
		// Calibration figures are printed only when the summary reports data; otherwise a single
		// hint line replaces the whole block.
		if (calibrationSummary.hasCalibrationData()) {
			text.append("- Calibration score: ").append(formatPercent(calibrationSummary.calibrationScorePercent)).append('\n');
			text.append("- Calibration gap (|Expected - Actual|): ")
					.append(formatPercent(calibrationSummary.calibrationGapPercent)).append('\n');
			text.append("- Expected accuracy from confidence: ")
					.append(formatPercent(calibrationSummary.expectedAccuracyPercent)).append('\n');
			text.append("- Actual accuracy (confidence-tagged): ")
					.append(formatPercent(calibrationSummary.actualAccuracyPercent)).append('\n');
			text.append("- Confidence-tagged answers: ").append(calibrationSummary.answeredWithConfidenceCount)
					.append(" / ").append(calibrationSummary.answeredCount).append('\n');
			text.append("- High-confidence wrong: ").append(calibrationSummary.highConfidenceWrongCount).append('\n');
			text.append("- Low bucket accuracy: ")
					.append(formatAccuracyBucket(calibrationSummary.lowCorrectCount, calibrationSummary.lowCount))
					.append('\n');
			text.append("- Medium bucket accuracy: ")
					.append(formatAccuracyBucket(calibrationSummary.mediumCorrectCount, calibrationSummary.mediumCount))
					.append('\n');
			text.append("- High bucket accuracy: ")
					.append(formatAccuracyBucket(calibrationSummary.highCorrectCount, calibrationSummary.highCount))
					.append('\n');

			// The topic list may be null or empty; topics are ranked in the order the model
			// returns them, numbered from 1.
			if (topicCalibration != null && !topicCalibration.isEmpty()) {
				text.append("- Largest topic calibration gaps:\n");
				int rank = 1;
				for (ReportsTableModel.TopicCalibrationSummary topic : topicCalibration) {
					text.append("  ").append(rank++).append(". ")
							.append(Util.transWords(topic.subjectName)).append(" - ")
							.append(Util.transWords(topic.topic)).append(" (score ")
							.append(formatPercent(topic.calibrationScorePercent)).append(", gap ")
							.append(formatPercent(topic.calibrationGapPercent)).append(", n=")
							.append(topic.answeredWithConfidenceCount).append(")\n");
				}
			}
		} else {
			text.append("- No confidence-tagged answers yet. Select Low/Medium/High during exams to unlock calibration coaching.\n");
		}
		text.append('\n');
		text.append("Mistake Notebook Status\n");
		text.append("- Active notebook items: ").append(notebookSummary.activeCount).append('\n');
		text.append("- Due for resurfacing now: ").append(notebookSummary.dueCount).append('\n');
		text.append("- Misconception-tagged entries: ").append(notebookSummary.misconceptionCount).append('\n');
		text.append("- Slow-process entries: ").append(notebookSummary.slowCount).append('\n');
		text.append('\n');
		text.append("Notes:\n");
		text.append("- Metrics can overlap. For example, one item can be both slow and high-confidence wrong.\n");
		text.append("- Use Focus Practice to resurface due notebook items automatically.");
		textArea.setText(text.toString());

		// In the vertical BoxLayout, adding order is display order, so the tip sits below the
		// text.
		root.add(textArea);
		root.add(new JLabel("Tip: prioritize high-confidence wrong topics before speed-only issues."));
		return root;
	}

	/**
	 * NaN and infinities print as 0.0%, so an upstream division by zero never shows "NaN%"; for
	 * example, 66.666 gives "66.7%".
	 */
	private String formatPercent(double value) {
		double safe = Double.isNaN(value) || Double.isInfinite(value) ? 0.0 : value;
		return String.format(Locale.ENGLISH, "%.1f%%", safe);
	}

	/**
	 * A zero or negative total returns "no sample" before dividing; for example, 3 and 4 give "3/4
	 * (75.0%)".
	 */
	private String formatAccuracyBucket(int correct, int total) {
		if (total <= 0) {
			return "no sample";
		}
		double accuracy = (correct * 100.0) / total;
		return correct + "/" + total + " (" + formatPercent(accuracy) + ")";
	}

	/**
	 * Gray marks tiles with no attempts.
	 */
	private Color colorForGap(double gapPercent, int attemptedCount) {
		if (attemptedCount <= 0) {
			return new Color(225, 225, 225);
		}

		// The gap is clamped to 0..100 and mapped linearly onto hue 0.34 (green) down to 0 (red):
		// 0% gives 0.34, 50% gives 0.17, and 100% or more gives 0. Fixed saturation and brightness
		// keep all tiles equally light.
		double ratio = Math.max(0.0, Math.min(1.0, gapPercent / 100.0));
		float hue = (float) (0.34 - (ratio * 0.34)); // green -> red
		float saturation = 0.50f;
		float brightness = 0.97f;
		return Color.getHSBColor(hue, saturation, brightness);
	}

	private ChartPanel createSpeedAccuracyChart(List<ReportsTableModel.SpeedAccuracyPoint> points) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		// Auto-sort is off and duplicate x values are allowed, so item indexes stay equal to
		// positions in points; the tooltip generator relies on that.
		XYSeries series = new XYSeries("Topics", false, true);

		for (ReportsTableModel.SpeedAccuracyPoint point : points) {
			series.add(point.averageSeconds, point.accuracyPercent);
		}
		dataset.addSeries(series);

		JFreeChart chart = ChartFactory.createScatterPlot("Topic Speed vs Accuracy",
				"Average Time (seconds)",
				"Accuracy (%)",
				dataset);

		XYPlot plot = chart.getXYPlot();
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		// The accuracy axis is fixed at 0 to 100, while the time axis auto-ranges but always
		// includes zero.
		yAxis.setRange(0, 100);
		NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
		xAxis.setAutoRangeIncludesZero(true);

		// Lines off and shapes on, so only scatter markers are drawn.
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(false, true);
		renderer.setBaseToolTipGenerator(new XYToolTipGenerator() {
			@Override
			public String generateToolTip(XYDataset dataset, int seriesIndex, int item) {
				// The label is looked up by item index in points rather than read from the
				// dataset, with a bounds check returning an empty tooltip for out-of-range items.
				if (item < 0 || item >= points.size()) {
					return "";
				}
				ReportsTableModel.SpeedAccuracyPoint point = points.get(item);
				return point.label + " | Accuracy " + String.format(Locale.ENGLISH, "%.1f", point.accuracyPercent)
						+ "% | Avg " + String.format(Locale.ENGLISH, "%.0f", point.averageSeconds) + "s";
			}
		});
		plot.setRenderer(renderer);

		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(760, 420));
		return chartPanel;
	}

	private PieDataset createDataset(String score) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		// Expects exactly "correct/total" with integers; other input throws a parse or index
		// exception. For example, "7/10" gives slices of 7 correct and 3 incorrect.
		String[] parts = score.split("/");
		int correct = Integer.parseInt(parts[0]);
		// score is "correct/total"; the incorrect slice is the remainder
		int incorrect = Integer.parseInt(parts[1]) - correct;
		dataset.setValue("Total Correct", correct);
		dataset.setValue("Total Incorrect", incorrect);
		return dataset;
	}

	private ChartPanel createPieChart(PieDataset dataset, String subjectName) {

		// The subject name is the chart title; legend and tooltips are enabled, URLs are not.
		JFreeChart chart = ChartFactory.createPieChart(subjectName, dataset, true, true, false);
		// Tooltips use "{0} = {2}", the section key and its percentage with two decimals (for
		// example, "Total Correct = 70.00%"), while section labels show the key and raw value,
		// such as "Total Correct: 7".
		NumberFormat p = NumberFormat.getPercentInstance();
		NumberFormat n = NumberFormat.getInstance();
		p.setMinimumFractionDigits(2);
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
		plot.setNoDataMessage("No data available");
		plot.setCircular(true);
		plot.setLabelGap(0.02);
		plot.setSimpleLabels(false);
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}: {1}", NumberFormat.getNumberInstance(),
				NumberFormat.getPercentInstance()));
		plot.setToolTipGenerator(new StandardPieToolTipGenerator("{0} = {2}", n, p));
		return new ChartPanel(chart);
	}

	/**
	 * Display this dialog
	 * 
	 * 
	 */
	public void showDialog() {
		// Shows the dialog built at construction; repeated calls reuse the same dialog and tabs.
		dialog.showDialog();
	}

}
