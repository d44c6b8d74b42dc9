/*
 * Builds a tabbed chart dialog from the loaded profile's report history, with all work done
 * eagerly in the constructor. One ReportsTableModel query feeds both tabs. getDataset turns each
 * report's per-subject scores into percentages and averages them per subject in minute or day
 * buckets. The weekly tab picks up to five focus topics from the latest report, then pools their
 * attempts into Monday-start weeks for a chart and coaching text. The model acts as a shared
 * cursor: every pass calls setSelectedRow before reading, so no method relies on a selection left
 * by another. showDialog only displays what was built.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.theme.DialogThemePalette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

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
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class GraphicalComparisonReporter
{
	/**
	 * Granularity of the subject-trend buckets, chosen once for the whole dataset so every subject
	 * series uses the same time period.
	 */
	private enum AggregationLevel
	{
		MINUTE,
		DAY
	}

	/**
	 * One subject's score from one report, already converted to a percentage.
	 */
	private static class DataPoint
	{
		private int subjectID;
		private String subjectName;
		private long examDateMillis;
		private double percentage;
	}

	/**
	 * Running sum and count so a bucket's mean is computed once at the end; an empty bucket yields
	 * 0.0 instead of NaN. For example, 80 and 60 in the same minute average to 70.
	 */
	private static class BucketAggregate
	{
		private double total;
		private int count;

		private void add(double value)
		{
			total += value;
			count++;
		}

		private double average()
		{
			return count <= 0 ? 0.0 : total / count;
		}
	}

	/**
	 * Pairs the dataset with the level it was bucketed by, so the chart title and date-axis format
	 * match the buckets.
	 */
	private static class DatasetBundle
	{
		private final TimeSeriesCollection dataset;
		private final AggregationLevel aggregationLevel;

		private DatasetBundle(TimeSeriesCollection dataset,
			AggregationLevel aggregationLevel)
		{
			this.dataset = dataset;
			this.aggregationLevel = aggregationLevel;
		}
	}

	/**
	 * topicKey is the subject ID plus the upper-cased normalized topic and is used to match
	 * summaries across reports; topic keeps the normalized text in its own case for display.
	 */
	private static class FocusTopic
	{
		private int subjectID;
		private String subjectName;
		private String topic;
		private String topicKey;
	}

	/**
	 * Accuracy pools correct over attempted rather than averaging per-report percentages, and time
	 * is weighted by attempts. Example: 4 attempted, 3 correct at 30000 ms plus 6 attempted, 3
	 * correct at 50000 ms gives 6/10 = 60% and (120000 + 300000) / 10 = 42 s.
	 */
	private static class WeeklyAggregate
	{
		private int attempted;
		private int correct;
		private long weightedTimeMs;
		private int weight;

		private void add(ReportsTableModel.TopicSummary summary)
		{
			if (summary == null)
				return;

			// The weight is at least 1 so each summary counts toward the time average, and a
			// negative average time is clamped to 0.
			int attemptWeight = Math.max(1, summary.attemptedCount);
			attempted += summary.attemptedCount;
			correct += summary.correctCount;
			weightedTimeMs += Math.max(0L, summary.averageTimeMs) * attemptWeight;
			weight += attemptWeight;
		}

		private double accuracyPercent()
		{
			if (attempted <= 0)
				return 0.0;
			return ((double) correct * 100.0) / attempted;
		}

		private double averageSeconds()
		{
			if (weight <= 0)
				return 0.0;
			return ((double) weightedTimeMs / weight) / 1000.0;
		}
	}

	/**
	 * The TreeMap is keyed by week-start millis, so iteration is chronological; the coaching text
	 * depends on its last two entries being the two most recent weeks.
	 */
	private static class WeeklyTopicTrendData
	{
		private FocusTopic topic;
		private TreeMap<Long, WeeklyAggregate> buckets = new TreeMap<Long, WeeklyAggregate>();
	}

	/**
	 * Used only for the three-day span threshold in chooseAggregationLevel.
	 */
	private static final long DAY_MS = 24L * 60L * 60L * 1000L;
	private static final int WEEKLY_TOPIC_LIMIT = 5;

	private DefaultDialog dialog;
	private Window parent;

	/**
	 * Runs the database query and builds both tabs immediately; call showDialog afterwards to
	 * display them.
	 */
	public GraphicalComparisonReporter(Window parent)
	{
		this.parent = parent;
		buildView();
	}

	private void buildView()
	{
		dialog = new DefaultDialog(parent, "Graphical Report", true, 800, 550);
		dialog.partition(1);
		dialog.getFirstPartition().setBorder(null);

		// The reports are read in id order, and later code treats the last row as the latest
		// report, so this ordering matters.
		ReportsTableModel model = new ReportsTableModel("SELECT * FROM profile_" + Util.loadedProfileID + "_reports ORDER BY id");
		// getDataset moves the model's selected row; the weekly panel reselects rows itself, so
		// the two builders can run in either order.
		DatasetBundle bundle = getDataset(model);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Subject Trend", buildSubjectTrendPanel(bundle));
		tabs.addTab("Weekly Topic Mastery", buildWeeklyTopicMasteryPanel(model));
		applyTabContrast(tabs);

		dialog.getFirstPartition().add(tabs, BorderLayout.CENTER);
	}

	/**
	 * Tints tabs toward the theme's action-panel colour, 10% for unselected and 26% for selected,
	 * and picks a readable text colour for each.
	 */
	private void applyTabContrast(JTabbedPane tabs)
	{
		if (tabs == null)
			return;

		DialogThemePalette palette = DialogThemePalette.current();
		Color baseColor = UserSettings.getCurrentDialogBackgroundColor() == null ? tabs.getBackground() : UserSettings.getCurrentDialogBackgroundColor();
		Color unselectedTabBackground = DialogThemePalette.blendColors(baseColor, palette.getActionPanelColor(), 0.10f);
		Color selectedTabBackground = DialogThemePalette.blendColors(baseColor, palette.getActionPanelColor(), 0.26f);
		Color unselectedTabForeground = DialogThemePalette.getReadableForeground(unselectedTabBackground);
		Color selectedTabForeground = DialogThemePalette.getReadableForeground(selectedTabBackground);

		// The listener ignores its event argument and recolours every tab from the current
		// selection, so calling it with null is valid.
		ChangeListener refresher = event -> {
			for (int i = 0; i < tabs.getTabCount(); i++)
			{
				boolean selected = tabs.getSelectedIndex() == i;
				tabs.setBackgroundAt(i, selected ? selectedTabBackground : unselectedTabBackground);
				tabs.setForegroundAt(i, selected ? selectedTabForeground : unselectedTabForeground);
			}
		};
		tabs.addChangeListener(refresher);
		// Paints the initial state, since no change event fires until the user switches tabs.
		refresher.stateChanged(null);
	}

	private JPanel buildSubjectTrendPanel(DatasetBundle bundle)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// An empty dataset shows a message instead of a chart with no series.
		if (bundle == null || bundle.dataset == null || bundle.dataset.getSeriesCount() <= 0)
		{
			panel.add(new JLabel("No report history available yet for comparison."), BorderLayout.NORTH);
			return panel;
		}

		panel.add(createChart(bundle.dataset, "Performance Chart Over Time", bundle.aggregationLevel), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Builds the second tab in three steps: choose focus topics, pool every report's matching
	 * topic summaries into weekly buckets, then plot weekly accuracy and add coaching text. The
	 * LinkedHashMap keeps focus-topic order, which becomes the legend order and the coaching rank.
	 */
	private JPanel buildWeeklyTopicMasteryPanel(ReportsTableModel model)
	{
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		if (model == null || model.getRowCount() <= 0)
		{
			panel.add(new JLabel("No report history available yet."), BorderLayout.NORTH);
			return panel;
		}

		List<FocusTopic> focusTopics = loadFocusTopicsFromLatestReport(model, WEEKLY_TOPIC_LIMIT);
		if (focusTopics.isEmpty())
		{
			panel.add(new JLabel("No topic-level attempts yet to compute weekly mastery trends."), BorderLayout.NORTH);
			return panel;
		}

		Map<String, WeeklyTopicTrendData> trends = new LinkedHashMap<String, WeeklyTopicTrendData>();
		for (FocusTopic topic : focusTopics)
		{
			WeeklyTopicTrendData trend = new WeeklyTopicTrendData();
			trend.topic = topic;
			trends.put(topic.topicKey, trend);
		}

		// Every report is scanned, not just the latest, so history before the focus topics were
		// chosen still fills their earlier weeks.
		for (int row = 0; row < model.getRowCount(); row++)
		{
			model.setSelectedRow(row);
			long weekStart = weekStartMillis(model.getExamDateMillis());
			List<ReportsTableModel.TopicSummary> summaries = model.getTopicSummariesForSelectedReport();
			for (ReportsTableModel.TopicSummary summary : summaries)
			{
				// Summaries with no attempts, or whose key is outside the focus set, are ignored.
				if (summary == null || summary.attemptedCount <= 0)
					continue;
				String key = topicKey(summary.subjectID, summary.topic);
				WeeklyTopicTrendData trend = trends.get(key);
				if (trend == null)
					continue;
				WeeklyAggregate aggregate = trend.buckets.get(weekStart);
				if (aggregate == null)
				{
					aggregate = new WeeklyAggregate();
					trend.buckets.put(weekStart, aggregate);
				}
				aggregate.add(summary);
			}
		}

		TimeSeriesCollection dataset = new TimeSeriesCollection();
		int seriesCount = 0;
		for (WeeklyTopicTrendData trend : trends.values())
		{
			TimeSeries series = new TimeSeries(Util.transWords(trend.topic.subjectName) + " - " + Util.transWords(trend.topic.topic));
			for (Map.Entry<Long,WeeklyAggregate> bucket : trend.buckets.entrySet())
				series.addOrUpdate(new Day(new Date(bucket.getKey())), bucket.getValue().accuracyPercent());
			// A focus topic with no attempted weeks gets no series, and if none qualify the panel
			// falls back to a message.
			if (series.getItemCount() > 0)
			{
				dataset.addSeries(series);
				seriesCount++;
			}
		}

		if (seriesCount <= 0)
		{
			panel.add(new JLabel("Not enough weekly topic attempts yet for trend plotting."), BorderLayout.NORTH);
			return panel;
		}

		JLabel help = new JLabel("Weekly trend for your current priority topics from recent exams.");
		help.setOpaque(false);
		panel.add(help, BorderLayout.NORTH);
		panel.add(createWeeklyTopicChart(dataset), BorderLayout.CENTER);

		// Receives the full trends map; topics with no buckets are skipped inside
		// buildWeeklyCoachingText.
		JTextArea coaching = ActionHandler.fixTextArea(new JTextArea(buildWeeklyCoachingText(trends)));
		coaching.setRows(8);
		coaching.setAlignmentX(Component.LEFT_ALIGNMENT);
		JPanel coachHost = new JPanel();
		coachHost.setOpaque(false);
		coachHost.setLayout(new BoxLayout(coachHost, BoxLayout.Y_AXIS));
		coachHost.add(coaching);
		JScrollPane coachScroll = new JScrollPane(coachHost);
		coachScroll.setBorder(BorderFactory.createTitledBorder("Topic Coaching"));
		coachScroll.setOpaque(false);
		coachScroll.getViewport().setOpaque(false);
		coachScroll.getVerticalScrollBar().setUnitIncrement(16);
		panel.add(coachScroll, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Selects the last row as the latest report and takes its weakest topics first. If fewer than
	 * the limit qualify, the remaining slots are filled from all its summaries, sorted by most
	 * attempts and then lowest accuracy, with keys de-duplicated across both passes. Example:
	 * three valid weak topics plus a limit of 5 leaves two slots for the fallback. The model stays
	 * selected on the last row.
	 */
	private List<FocusTopic> loadFocusTopicsFromLatestReport(ReportsTableModel model, int limit)
	{
		ArrayList<FocusTopic> focusTopics = new ArrayList<FocusTopic>();
		if (model == null || model.getRowCount() <= 0)
			return focusTopics;

		int latestRow = model.getRowCount() - 1;
		model.setSelectedRow(latestRow);

		Set<String> seen = new LinkedHashSet<String>();
		List<ReportsTableModel.TopicSummary> weakest = model.getWeakestTopicsForSelectedReport(limit);
		for (ReportsTableModel.TopicSummary summary : weakest)
		{
			if (summary == null || summary.attemptedCount <= 0)
				continue;
			String key = topicKey(summary.subjectID, summary.topic);
			if (seen.contains(key))
				continue;
			FocusTopic topic = new FocusTopic();
			topic.subjectID = summary.subjectID;
			topic.subjectName = summary.subjectName;
			topic.topic = normalizeTopic(summary.topic);
			topic.topicKey = key;
			focusTopics.add(topic);
			seen.add(key);
		}

		if (focusTopics.size() >= limit)
			return focusTopics;

		ArrayList<ReportsTableModel.TopicSummary> fallback = new ArrayList<ReportsTableModel.TopicSummary>(model.getTopicSummariesForSelectedReport());
		Collections.sort(fallback, new Comparator<ReportsTableModel.TopicSummary>()
		{
			@Override
			public int compare(ReportsTableModel.TopicSummary first, ReportsTableModel.TopicSummary second)
			{
				// Orders by descending attempt count, and breaks ties by ascending accuracy so the
				// weaker topic comes first.
				int byAttempted = Integer.compare(second.attemptedCount, first.attemptedCount);
				if (byAttempted != 0)
					return byAttempted;
				return Double.compare(first.getAccuracyPercent(), second.getAccuracyPercent());
			}
		});
		for (ReportsTableModel.TopicSummary summary : fallback)
		{
			// Checked before adding, so the list never grows past the limit in this pass.
			if (focusTopics.size() >= limit)
				break;
			if (summary == null || summary.attemptedCount <= 0)
				continue;
			String key = topicKey(summary.subjectID, summary.topic);
			if (seen.contains(key))
				continue;
			FocusTopic topic = new FocusTopic();
			topic.subjectID = summary.subjectID;
			topic.subjectName = summary.subjectName;
			topic.topic = normalizeTopic(summary.topic);
			topic.topicKey = key;
			focusTopics.add(topic);
			seen.add(key);
		}

		return focusTopics;
	}

	/**
	 * For each topic with data, compares the last two buckets. These are the two most recent weeks
	 * that had attempts, not necessarily consecutive calendar weeks. Example: 45.0% then 52.0%
	 * gives +7.0 pp, above the 4-point band, so the label is "improving", and 52 falls in the
	 * 45–70 range, giving mixed practice.
	 */
	private String buildWeeklyCoachingText(Map<String,WeeklyTopicTrendData> trends)
	{
		if (trends == null || trends.isEmpty())
			return "No topic trend data available.";

		StringBuilder text = new StringBuilder();
		text.append("Weekly Mastery Coaching\n");
		int rank = 1;
		for (WeeklyTopicTrendData trend : trends.values())
		{
			ArrayList<Map.Entry<Long,WeeklyAggregate>> points = new ArrayList<Map.Entry<Long,WeeklyAggregate>>(trend.buckets.entrySet());
			if (points.isEmpty())
				continue;

			Map.Entry<Long,WeeklyAggregate> latest = points.get(points.size() - 1);
			double latestAccuracy = latest.getValue().accuracyPercent();
			double latestSeconds = latest.getValue().averageSeconds();
			boolean hasPrevious = points.size() > 1;
			double delta = 0.0;
			if (hasPrevious)
			{
				Map.Entry<Long,WeeklyAggregate> previous = points.get(points.size() - 2);
				delta = latestAccuracy - previous.getValue().accuracyPercent();
			}
			String trendLabel;
			if (!hasPrevious)
				trendLabel = "new trend";
			else if (delta > 4.0)
				trendLabel = "improving";
			else if (delta < -4.0)
				trendLabel = "declining";
			else
				trendLabel = "stable";

			String action;
			if (latestAccuracy < 45.0)
				action = "Priority reteach + 20 timed drills.";
			else if (latestAccuracy < 70.0)
				action = "Mixed practice + distractor elimination drills.";
			else
				action = "Maintain with spaced interleaving.";
			// Speed advice is appended to whichever accuracy action was chosen when the latest
			// weekly average is a minute or more.
			if (latestSeconds >= 60.0)
				action += " Also reduce time-per-question with speed sets.";

			text.append(rank++).append('.')
				.append(' ').append(Util.transWords(trend.topic.subjectName)).append(" - ").append(Util.transWords(trend.topic.topic))
				.append(": ").append(String.format(Locale.ENGLISH, "%.1f%%", latestAccuracy)).append(" this week");
			if (hasPrevious)
				text.append(" (").append(delta >= 0.0 ? "+" : "").append(String.format(Locale.ENGLISH, "%.1f", delta)).append(" pp, ").append(trendLabel).append(')');
			else
				text.append(" (").append(trendLabel).append(')');
			// %.0f rounds the seconds, so 42.6 prints as 43.
			text.append(", avg ").append(String.format(Locale.ENGLISH, "%.0f", latestSeconds)).append("s. ");
			text.append(action).append('\n');
		}

		// rank advances only when a line is written, so 1 here means no topic had any weekly data.
		if (rank == 1)
			return "No attempted focus topics yet for weekly coaching.";
		return text.toString().trim();
	}

	/**
	 * Returns local midnight of the Monday starting the week. A non-positive date is replaced by
	 * the current time, so undated reports fall into the current week. The first day of the week
	 * is set to Monday before changing DAY_OF_WEEK, so a Sunday moves back six days rather than
	 * forward one in locales whose weeks start on Sunday.
	 */
	private long weekStartMillis(long millis)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis > 0L ? millis : System.currentTimeMillis());
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Example: subject 3 with " Linear\nEquations " gives "3|LINEAR EQUATIONS", so spacing and
	 * case differences match while the same topic under different subjects stays separate.
	 */
	private String topicKey(int subjectID, String topic)
	{
		return subjectID + "|" + normalizeTopic(topic).toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Null or blank topics become "UNCLASSIFIED"; line breaks and runs of whitespace collapse to
	 * single spaces.
	 */
	private String normalizeTopic(String topic)
	{
		if (topic == null)
			return "UNCLASSIFIED";
		String normalized = topic.replace('\r', ' ').replace('\n', ' ').trim().replaceAll("\\s+", " ");
		return normalized.length() == 0 ? "UNCLASSIFIED" : normalized;
	}

	/**
	 * The y axis is fixed to 0–100 with one decimal place, and point shapes are shown so a topic
	 * with a single week still appears as a marker.
	 */
	private ChartPanel createWeeklyTopicChart(TimeSeriesCollection dataset)
	{
		JFreeChart chart = ChartFactory.createTimeSeriesChart("Weekly Topic Mastery Trend", "Week", "Accuracy (%)", dataset, true, true, false);
		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		plot.setDomainCrosshairVisible(true);
		plot.setRangeCrosshairVisible(true);

		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		yAxis.setRange(0.0, 100.0);
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(1);
		yAxis.setNumberFormatOverride(formatter);

		DateAxis xAxis = (DateAxis) plot.getDomainAxis();
		xAxis.setDateFormatOverride(new SimpleDateFormat("dd/MM/yy"));

		XYItemRenderer renderer = plot.getRenderer();
		if (renderer instanceof XYLineAndShapeRenderer)
		{
			XYLineAndShapeRenderer lineRenderer = (XYLineAndShapeRenderer) renderer;
			lineRenderer.setBaseShapesVisible(true);
			lineRenderer.setBaseShapesFilled(true);
		}

		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
		return chartPanel;
	}

	/**
	 * Each score is a "correct/total" string at the same index as its subject ID and name, so
	 * "7/10" becomes 70.0. The minimum and maximum exam dates across all reports feed the choice
	 * of level. Points are then bucketed per subject, with subjects kept in order of first
	 * appearance.
	 */
	private DatasetBundle getDataset(ReportsTableModel model)
	{
		ArrayList<DataPoint> points = new ArrayList<DataPoint>();
		long minMillis = Long.MAX_VALUE;
		long maxMillis = Long.MIN_VALUE;
		for (int i = 0; i < model.getRowCount(); i++)
		{
			model.setSelectedRow(i);

			int[] subjectIDs = model.getSubjectIDs();
			String[] scores = model.getSubjectScores();
			String[] subjects = model.getSubjects();
			long examDateMillis = model.getExamDateMillis();
			minMillis = Math.min(minMillis, examDateMillis);
			maxMillis = Math.max(maxMillis, examDateMillis);

			for (int j = 0; j < subjectIDs.length; j++)
			{
				// A score without a slash or with non-numeric parts throws here, which stops the
				// dialog from being built.
				String[] parts = scores[j].split("/");
				double percentage = (Integer.parseInt(parts[0]) * 100) / Double.parseDouble(parts[1]);
				DataPoint point = new DataPoint();
				point.subjectID = subjectIDs[j];
				point.subjectName = subjects[j];
				point.examDateMillis = examDateMillis;
				point.percentage = percentage;
				points.add(point);
			}
		}

		AggregationLevel level = chooseAggregationLevel(points.size(), minMillis, maxMillis);
		TimeSeriesCollection allSeries = new TimeSeriesCollection();
		Map<Integer,String> subjectNames = new LinkedHashMap<Integer,String>();
		Map<Integer,TreeMap<Long,BucketAggregate>> bucketedBySubject = new LinkedHashMap<Integer,TreeMap<Long,BucketAggregate>>();

		for (DataPoint point : points)
		{
			// If a subject's name differs between reports, the last one seen names the series.
			subjectNames.put(point.subjectID, point.subjectName);
			TreeMap<Long,BucketAggregate> subjectBuckets = bucketedBySubject.get(point.subjectID);
			if (subjectBuckets == null)
			{
				subjectBuckets = new TreeMap<Long,BucketAggregate>();
				bucketedBySubject.put(point.subjectID, subjectBuckets);
			}

			long bucketMillis = bucketStart(point.examDateMillis, level);
			BucketAggregate aggregate = subjectBuckets.get(bucketMillis);
			if (aggregate == null)
			{
				aggregate = new BucketAggregate();
				subjectBuckets.put(bucketMillis, aggregate);
			}
			aggregate.add(point.percentage);
		}

		for (Map.Entry<Integer,TreeMap<Long,BucketAggregate>> entry : bucketedBySubject.entrySet())
		{
			int subjectID = entry.getKey();
			TimeSeries series = new TimeSeries(subjectNames.get(subjectID));
			for (Map.Entry<Long,BucketAggregate> bucket : entry.getValue().entrySet())
			{
				Date date = new Date(bucket.getKey());
				// The period type must match the rounding done in bucketStart, so that each bucket
				// maps to exactly one time period.
				if (level == AggregationLevel.MINUTE)
					series.addOrUpdate(new Minute(date), bucket.getValue().average());
				else
					series.addOrUpdate(new Day(date), bucket.getValue().average());
			}
			allSeries.addSeries(series);
		}

		return new DatasetBundle(allSeries, level);
	}

	/**
	 * No points gives DAY; any non-positive date gives MINUTE; otherwise a span of three days or
	 * less gives MINUTE. Example: reports two days apart plot by minute, while reports ten days
	 * apart plot by day. Because the minimum tracks every report, a single undated report forces
	 * MINUTE.
	 */
	private AggregationLevel chooseAggregationLevel(int pointCount, long minMillis, long maxMillis)
	{
		if (pointCount <= 0)
			return AggregationLevel.DAY;
		if (minMillis <= 0L || maxMillis <= 0L || maxMillis < minMillis)
			return AggregationLevel.MINUTE;
		long span = maxMillis - minMillis;
		if (span <= (3 * DAY_MS)) // Show minute-level points for recent/new history.
			return AggregationLevel.MINUTE;
		return AggregationLevel.DAY;
	}

	private long bucketStart(long millis, AggregationLevel level)
	{
		// Integer division truncates to a whole minute of epoch time, so 125500 ms becomes 120000
		// ms.
		if (level == AggregationLevel.MINUTE)
			return (millis / 60000L) * 60000L;

		// Daily buckets start at local midnight in the default calendar's time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * The title suffix and date format follow the level. The y axis shows two decimal places and,
	 * unlike the weekly chart, keeps its automatic range.
	 */
	private ChartPanel createChart(TimeSeriesCollection dataset, String chartTitle, AggregationLevel level)
	{
		JFreeChart chart = ChartFactory.createTimeSeriesChart(
			chartTitle + (level == AggregationLevel.MINUTE ? " (Minute Aggregation)" : " (Daily Aggregation)"),
			"Exam Date",
			"Pass Percentage (%)",
			dataset,
			true,
			true,
			false
		);

		XYPlot plot = (XYPlot)chart.getPlot();
		plot.setAxisOffset(new RectangleInsets(5.0,5.0,5.0,5.0));
		plot.setDomainCrosshairVisible(true);
		plot.setRangeCrosshairVisible(true);

		XYItemRenderer r = plot.getRenderer();
		if (r instanceof XYLineAndShapeRenderer)
		{
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)r;
			renderer.setBaseShapesVisible(true);
			renderer.setBaseShapesFilled(true);
		}

		NumberAxis numAxis = (NumberAxis)plot.getRangeAxis();

		NumberFormat numFormater = NumberFormat.getNumberInstance();
		numFormater.setMinimumFractionDigits(2);
		numAxis.setNumberFormatOverride(numFormater);

		DateAxis axis = (DateAxis) plot.getDomainAxis();
		axis.setDateFormatOverride(level == AggregationLevel.MINUTE ? new SimpleDateFormat("dd/MM HH:mm") : new SimpleDateFormat("dd/MM/yy"));

		return new ChartPanel(chart);
	}

	/**
	 * Shows the dialog built in the constructor; nothing is recomputed, so it reflects the reports
	 * as they were at construction.
	 */
	public void showDialog()
	{
		dialog.showDialog();
	}

}
