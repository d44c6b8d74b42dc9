/*
 * Serves a profile's exam history as a Swing table model and derives per-topic analytics for
 * whichever row is selected. setQuery loads report records from the repository, decrypts each
 * field into a ReportData, then flattens them into the content grid, whose first six columns are
 * displayed and whose extra columns back the row getters. Row selection is recorded in selectedRow
 * through setSelectedRow or isCellEditable. The row-level getters and the analytics methods all
 * read from that row, so rows must be loaded and a valid row selected before they are called.
 * Topic summaries and per-question analytics come from tables named after the loaded profile, are
 * grouped by a subject-plus-topic key, then sorted, trimmed or aggregated into the nested result
 * types.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.repository.ReportRepository;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

import org.jasypt.util.text.BasicTextEncryptor;

public class ReportsTableModel extends AbstractTableModel {
	/**
	 * Accuracy changes within plus or minus this many percentage points count as stable; e.g. a
	 * delta of +2.5 is stable and +3.5 is improving.
	 */
	private static final double TREND_STABLE_THRESHOLD_PP = 3.0;
	/**
	 * Expected accuracy credited to an answer at confidence level 1, 2 or 3 (this and the next two
	 * constants) when calibration summaries compute expected correct answers.
	 */
	private static final double LOW_CONFIDENCE_EXPECTED = 0.35;
	private static final double MEDIUM_CONFIDENCE_EXPECTED = 0.65;
	private static final double HIGH_CONFIDENCE_EXPECTED = 0.85;

	/**
	 * Prefixes zero and positive values with a plus sign and keeps one decimal in the default
	 * locale, so 0 gives "+0.0" and -2 gives "-2.0".
	 */
	private static String formatSigned(double value) {
		return (value >= 0 ? "+" : "") + String.format("%.1f", value);
	}

	/**
	 * One subject-topic row of a report plus trend fields; the trend fields stay false or zero
	 * until applyTopicTrendData fills them from the previous report.
	 */
	public static class TopicSummary {
		public int subjectID;
		public String subjectName;
		public String topic;
		public int questionCount;
		public int attemptedCount;
		public int correctCount;
		public int wrongCount;
		public int omittedCount;
		public long averageTimeMs;
		public boolean hasPreviousReport;
		public boolean hasPreviousTopic;
		public int previousAttemptedCount;
		public double accuracyDeltaPercent;

		/**
		 * Returns 0 when nothing was attempted instead of dividing by zero; e.g. 3 correct of 4
		 * attempted gives 75.0.
		 */
		public double getAccuracyPercent() {
			if (attemptedCount <= 0)
				return 0.0;

			return (correctCount * 100.0) / attemptedCount;
		}

		/**
		 * Both sides must have attempts, so an unattempted topic, which reports 0% accuracy, never
		 * produces a delta.
		 */
		public boolean hasComparableTrend() {
			return hasPreviousReport && hasPreviousTopic && attemptedCount > 0 && previousAttemptedCount > 0;
		}

		/**
		 * Checks the cases in order: empty text when no earlier report exists, a new-topic note,
		 * an insufficient-attempts note, or a labelled delta; e.g. 60% now against 50% before
		 * gives "improving (+10.0 pp vs previous exam)".
		 */
		public String getTrendSummaryLine() {
			if (!hasPreviousReport)
				return "";
			if (!hasPreviousTopic)
				return "new topic vs previous exam";
			if (!hasComparableTrend())
				return "insufficient attempts for trend";

			String trendLabel;
			if (accuracyDeltaPercent > TREND_STABLE_THRESHOLD_PP)
				trendLabel = "improving";
			else if (accuracyDeltaPercent < -TREND_STABLE_THRESHOLD_PP)
				trendLabel = "declining";
			else
				trendLabel = "stable";

			return trendLabel + " (" + formatSigned(accuracyDeltaPercent) + " pp vs previous exam)";
		}

		/**
		 * Long division truncates milliseconds to whole seconds, and negatives are clamped to zero
		 * before formatting; 12500 ms becomes 12 seconds.
		 */
		public String getAverageTimeText() {
			return Util.getTimeRepresentation2((int) Math.max(0L, averageTimeMs / 1000L));
		}

		/**
		 * A null subject name is replaced with an empty string before translation; the result
		 * reads like "Subject - Topic: 3/4 (accuracy 75.0%, avg ...)", or a not-attempted line
		 * when there are no attempts.
		 */
		public String getSummaryLine() {
			String subject = Util.transWords(subjectName == null ? "" : subjectName);
			if (attemptedCount <= 0)
				return subject + " - " + topic + ": not attempted yet (avg " + getAverageTimeText() + ")";

			return subject + " - " + topic + ": " + correctCount + "/" + attemptedCount + " (accuracy "
					+ String.format("%.1f", getAccuracyPercent()) + "%, avg " + getAverageTimeText() + ")";
		}
	}

	/**
	 * Heatmap cell copied from a TopicSummary and ranked by how far its accuracy falls short of
	 * 100%.
	 */
	public static class TopicHeatCell {
		public int subjectID;
		public String subjectName;
		public String topic;
		public int attemptedCount;
		public int correctCount;
		public long averageTimeMs;

		public double getAccuracyPercent() {
			if (attemptedCount <= 0)
				return 0.0;

			return (correctCount * 100.0) / attemptedCount;
		}

		/**
		 * Gap is 100 minus accuracy, floored at zero; an unattempted cell has 0% accuracy and so
		 * the full gap of 100.
		 */
		public double getGapPercent() {
			return Math.max(0.0, 100.0 - getAccuracyPercent());
		}
	}

	/**
	 * Scatter point for one attempted topic, holding accuracy, average seconds and a label built
	 * from the translated subject and topic names.
	 */
	public static class SpeedAccuracyPoint {
		public int subjectID;
		public String subjectName;
		public String topic;
		public int attemptedCount;
		public double accuracyPercent;
		public double averageSeconds;
		public String label;
	}

	/**
	 * Counters filled by getAvoidableErrorsForSelectedReport; omitted questions are counted apart
	 * from attempted ones.
	 */
	public static class AvoidableErrorsSummary {
		public int attemptedCount;
		public int wrongCount;
		public int omittedCount;
		public int highConfidenceWrongCount;
		public int slowWrongCount;
		public int rushedWrongCount;
		public int lowConfidenceCorrectCount;
		public int noConfidenceAnsweredCount;
	}

	/**
	 * Per-confidence-level counters plus derived percentages; the percentages only hold values
	 * after finalizeCalibrationSummary has run on the counters.
	 */
	public static class CalibrationSummary {
		public int answeredCount;
		public int answeredWithConfidenceCount;
		public int lowCount;
		public int lowCorrectCount;
		public int mediumCount;
		public int mediumCorrectCount;
		public int highCount;
		public int highCorrectCount;
		public int highConfidenceWrongCount;
		public double expectedAccuracyPercent;
		public double actualAccuracyPercent;
		public double calibrationGapPercent;
		public double calibrationScorePercent;

		/**
		 * True only when at least one answered question carried a confidence above zero.
		 */
		public boolean hasCalibrationData() {
			return answeredWithConfidenceCount > 0;
		}
	}

	/**
	 * Calibration summary tied to one subject and topic, built by
	 * getCalibrationByTopicForSelectedReport.
	 */
	public static class TopicCalibrationSummary extends CalibrationSummary {
		public int subjectID;
		public String subjectName;
		public String topic;
	}

	/**
	 * One per-question analytics record; answered and correct are compared with 1 as yes,
	 * confidence 1 to 3 selects a bucket, and 0 or less means none was given.
	 */
	private static class AnalyticsRow {
		private int subjectID;
		private String topic;
		private int answered;
		private int correct;
		private int confidence;
		private long timeMs;
	}

	private final ReportRepository reportRepository = new ReportRepository();
	/**
	 * Decrypted report records in display order, replaced on each setQuery.
	 */
	private ArrayList<ReportData> reportData;
	/**
	 * getColumnCount uses this length, so the table shows only content columns 0 to 5 while
	 * columns 6 to 17 stay reachable through the getters.
	 */
	private String[] headers = { "S/N", "Exam Date", "Exam Mode", "Time Allowed", "Question Count", "Total Score" };
	/**
	 * Eighteen columns per report: 0-5 match headers, 6 report id, 7-8 start and end times, 9-10
	 * subject names and scores, 11 time used, 12 filter, 13-15 omitted, correct and wrong counts,
	 * 16 subject IDs, 17 exam date millis.
	 */
	private Object[][] content;
	private int selectedID;
	/**
	 * Index into content read by the row getters; it must be set to a valid row after each reload,
	 * because setQuery leaves it untouched.
	 */
	private int selectedRow;
	private Calendar calendar;
	private BasicTextEncryptor encryptor;
	/**
	 * Buttons enabled when a row is selected and disabled when data reloads, so row actions are
	 * only available while a selection exists.
	 */
	private ArrayList<JButton> subscribers;

	/**
	 * Subscribers and encryptor are created before setQuery, since setQuery decrypts with the
	 * encryptor and then disables subscribers.
	 */
	public ReportsTableModel(String queryString) {
		subscribers = new ArrayList<JButton>();
		reportData = new ArrayList<ReportData>();
		encryptor = new BasicTextEncryptor();
		// Must match the password the stored fields were encrypted with; otherwise each decrypt in
		// setQuery throws and the load stops in its catch.
		encryptor.setPassword("DB_ENCRYPTION_PASSWORD");

		setQuery(queryString);
	}

	/**
	 * The query string is never executed; it is only searched, case-insensitively, for two phrases
	 * that choose descending id order and a limit of one, and the repository does the loading for
	 * the loaded profile.
	 */
	public void setQuery(String queryString) {
		try {
			// Clear old data
			reportData = new ArrayList<ReportData>();

			boolean orderDesc = queryString.toLowerCase().contains("order by id desc");
			Integer limit = queryString.toLowerCase().contains("limit 1") ? 1 : null;

			// Serial numbers start at 1 and follow the repository's return order, not the report
			// id.
			int pos = 1; // display order

			// Every field of a record is an encrypted string; a decrypt or parse failure anywhere
			// aborts the whole load, leaving reportData partly filled and content as it was
			// before.
			for (ReportRepository.LegacyReportRecord row : reportRepository.getLegacyReports(Util.loadedProfileID, orderDesc, limit)) {
				ReportData data = new ReportData();

				data.serialNumber = pos++;
				data.id = row.id;

				// ---- DATE DECRYPT ----
				String temp = encryptor.decrypt(row.examDate);
				long exDate = Long.parseLong(temp);
				// The same Calendar is reused for start and end times below; only the formatted
				// strings are kept.
				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(exDate);
				// Abbreviated weekday, abbreviated month, day of month and four-digit year, in the
				// default locale.
				data.examDate = String.format("%1$ta, %1$tb %1$te, %1$TY", calendar);
				data.examDateMillis = exDate;

				// ---- START TIME ----
				long eSTime = Long.parseLong(encryptor.decrypt(row.examStartTime));
				calendar.setTimeInMillis(eSTime);
				// Day-month-two-digit-year followed by 12-hour time with an uppercase AM/PM
				// marker.
				data.examStartTime = String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar);

				// ---- END TIME ----
				long eETime = Long.parseLong(encryptor.decrypt(row.examEndTime));
				calendar.setTimeInMillis(eETime);
				data.examEndTime = String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar);

				// ---- SUBJECTS ----
				String[] subjects = encryptor.decrypt(row.subjects).split("\\|");
				int[] subjectIDs = new int[subjects.length];

				// Each ID is kept in subjectIDs and replaced by its name in subjects, so both
				// arrays stay index-aligned.
				for (int i = 0; i < subjects.length; i++) {
					subjectIDs[i] = Integer.parseInt(subjects[i]);
					subjects[i] = Util.subjectIDToSubjectNameConverter(Integer.parseInt(subjects[i]));
				}

				data.subjects = subjects;
				data.subjectIDs = subjectIDs;

				// ---- SCORES ----
				data.subjectScores = encryptor.decrypt(row.scores).split("\\|");

				// ---- TIME ALLOWED ----
				if (Long.parseLong(encryptor.decrypt(row.timeAllowed)) > 0) {
					// Milliseconds become whole minutes; 5400000 ms gives 90 minutes.
					data.timeAllowed = Util.getTimeRepresentation((int)(Long.parseLong(encryptor.decrypt(row.timeAllowed)) / 60000));
				} else {
					// Zero or negative allowed time marks an untimed exam.
					data.timeAllowed = "Untimed (Unlimited)";
				}

				// ---- TIME USED ----
				data.timeUsed = Util.getTimeRepresentation2((int)(Long.parseLong(encryptor.decrypt(row.timeUsed)) / 1000));

				// ---- OTHER FIELDS ----
				data.examMode = encryptor.decrypt(row.examMode);
				data.examFilter = encryptor.decrypt(row.examFilter);

				data.questionCount = Integer.parseInt(encryptor.decrypt(row.questionCount));
				data.totalScore = Integer.parseInt(encryptor.decrypt(row.totalScore));

				data.ommittedQuestions = Integer.parseInt(encryptor.decrypt(row.omittedQuestions));
				data.correctQuestions = Integer.parseInt(encryptor.decrypt(row.correctQuestions));
				data.wrongQuestions = Integer.parseInt(encryptor.decrypt(row.wrongQuestions));

				reportData.add(data);
			}

			// Rebuild table content
			content = new Object[reportData.size()][18];

			// Row i of content mirrors reportData.get(i), so row index and serial number order
			// coincide.
			for (int i = 0; i < content.length; i++) {
				content[i][0] = reportData.get(i).serialNumber;
				content[i][1] = reportData.get(i).examDate;
				content[i][2] = reportData.get(i).examMode;
				content[i][3] = reportData.get(i).timeAllowed;
				content[i][4] = reportData.get(i).questionCount;
				content[i][5] = reportData.get(i).totalScore;
				content[i][6] = reportData.get(i).id;
				content[i][7] = reportData.get(i).examStartTime;
				content[i][8] = reportData.get(i).examEndTime;
				content[i][9] = reportData.get(i).subjects;
				content[i][10] = reportData.get(i).subjectScores;
				content[i][11] = reportData.get(i).timeUsed;
				content[i][12] = reportData.get(i).examFilter;
				content[i][13] = reportData.get(i).ommittedQuestions;
				content[i][14] = reportData.get(i).correctQuestions;
				content[i][15] = reportData.get(i).wrongQuestions;
				content[i][16] = reportData.get(i).subjectIDs;
				content[i][17] = reportData.get(i).examDateMillis;
			}

			// The table is notified first, then subscribers are disabled because any earlier
			// selection no longer applies to the new rows.
			fireTableDataChanged();
			deactivateSubscribers();
		} catch (Exception e) {
			// Repository, decryption and number-parsing errors all end here; content keeps
			// whatever it held before this call.
			Util.showDatabaseError(e);
		}
	}

	/**
	 * The value is not checked against content, so it must be in range before any getter is
	 * called.
	 */
	public void setSelectedRow(int row) {
		selectedRow = row;
	}

	public void activateSubscribers() {
		for (int i = 0; i < subscribers.size(); i++) {
			subscribers.get(i).setEnabled(true);
		}
	}

	public void deactivateSubscribers() {
		for (int i = 0; i < subscribers.size(); i++) {
			subscribers.get(i).setEnabled(false);
		}
	}

	public void addSubscriber(JButton button) {
		subscribers.add(button);
	}

	private class ReportData {
		private int serialNumber;
		private int id;
		private String examDate;
		private String examStartTime;
		private String examEndTime;
		private long examDateMillis;
		private String[] subjects;
		private int[] subjectIDs;
		private String[] subjectScores;
		private String timeAllowed;
		private String timeUsed;
		private String examMode;
		private String examFilter;
		private int questionCount;
		private int totalScore;
		private int ommittedQuestions;
		private int correctQuestions;
		private int wrongQuestions;
	}

	/**
	 * Used as a selection hook: JTable asks this before editing, so the row is recorded and
	 * subscribers enabled, while returning false keeps every cell read-only.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		selectedRow = row;
		activateSubscribers();

		return false;
	}

	/**
	 * Deletes by the selected row's id through getSelectedID and returns success or the exception
	 * message; content is left as is, so the row stays visible until the next setQuery.
	 */
	public Util.ErrorContext deleteCurrentReport() {
		try {
			reportRepository.deleteCurrentReport(Util.loadedProfileID, getSelectedID());

			return new Util.ErrorContext(true, "Report deleted");
		} catch (Exception e) {
			Util.logRecoverableError("Failed to delete current report", e);
			return new Util.ErrorContext(false, e.getMessage());
		}
	}

	/**
	 * Removes every report of the loaded profile; failures are logged and returned rather than
	 * thrown.
	 */
	public Util.ErrorContext deleteAllReports() {
		try  {
			reportRepository.deleteAllReports(Util.loadedProfileID);

			return new Util.ErrorContext(true, "Reports deleted");
		} catch (Exception e) {
			Util.logRecoverableError("Failed to delete all reports", e);
			return new Util.ErrorContext(false, e.getMessage());
		}
	}

	public int getSerialNumber() {
		return (int) content[selectedRow][0];
	}

	public int getSelectedID() {
		// headers.length is 6, so this reads column 6, the report id, which is the same value
		// getReportID returns, and caches it in selectedID.
		return (selectedID = (int) content[selectedRow][headers.length]);
	}

	public int getReportID() {
		return (int) content[selectedRow][6];
	}

	public String getExamDate() {
		return (String) content[selectedRow][1];
	}

	public long getExamDateMillis() {
		// Column 17 holds a boxed Long, so the cast unboxes it.
		return (long) content[selectedRow][17];
	}

	public String getExamMode() {
		return (String) content[selectedRow][2];
	}

	public String getTimeAllowed() {
		return (String) content[selectedRow][3];
	}

	public int getQuestionCount() {
		return (int) content[selectedRow][4];
	}

	public int getTotalScore() {
		return (int) content[selectedRow][5];
	}

	public String getExamStartTime() {
		return (String) content[selectedRow][7];
	}

	public String getExamEndTime() {
		return (String) content[selectedRow][8];
	}

	public String getTimeUsed() {
		return (String) content[selectedRow][11];
	}

	public String getExamFilter() {
		return (String) content[selectedRow][12];
	}

	public int getOmmittedQuestions() {
		return (int) content[selectedRow][13];
	}

	public int getCorrectQuestions() {
		return (int) content[selectedRow][14];
	}

	public int getWrongQuestions() {
		return (int) content[selectedRow][15];
	}

	public String[] getSubjects() {
		// Returns the stored array itself, so a caller that changes it changes the table's copy.
		return (String[]) content[selectedRow][9];
	}

	public int[] getSubjectIDs() {
		return (int[]) content[selectedRow][16];
	}

	public String[] getSubjectScores() {
		return (String[]) content[selectedRow][10];
	}

	/**
	 * Topic text may be stored encrypted or plain; a decrypt failure falls back to the raw text,
	 * and null becomes empty so normalizeTopic maps it to UNCLASSIFIED.
	 */
	private String decryptTopic(String text) {
		if (text == null)
			return "";

		try {
			return encryptor.decrypt(text);
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * Collapses line breaks and whitespace runs into single spaces, so "  Cell\n  Biology "
	 * becomes "Cell Biology"; null or blank input becomes UNCLASSIFIED so grouping never sees an
	 * empty topic.
	 */
	private String normalizeTopic(String topic) {
		if (topic == null)
			return "UNCLASSIFIED";

		String normalized = topic.replace('\r', ' ').replace('\n', ' ').trim().replaceAll("\\s+", " ");
		return normalized.length() > 0 ? normalized : "UNCLASSIFIED";
	}

	/**
	 * Case-insensitive per subject: subject 4 with "cell  biology" gives "4|CELL BIOLOGY",
	 * matching "Cell Biology" from another report.
	 */
	private String topicComparisonKey(int subjectID, String topic) {
		return subjectID + "|" + normalizeTopic(topic).toUpperCase(Locale.ENGLISH);
	}

	/**
	 * The previous report is the highest id below the current one, not the neighbouring table row;
	 * the result is null when there is no connection, no earlier report or any error.
	 */
	private Integer getPreviousReportID(int currentReportID) {
		Query query = new Query("SELECT id FROM profile_" + Util.loadedProfileID
		    + "_reports WHERE id < ? ORDER BY id DESC LIMIT 1");
		if (!query.isConnected())
			return null;

		Integer previousReportID = null;
		try {
			PreparedStatement ps = query.getPS();
			ps.setInt(1, currentReportID);
			ResultSet rs = ps.executeQuery();

			if (rs.next())
				previousReportID = rs.getInt("id");

			rs.close();
		} catch (Exception e) {
			// An error whose message mentions a missing table is ignored silently while other
			// failures are logged; either way the result stays null.
			String message = e.getMessage() == null ? "" : e.getMessage().toLowerCase();
			if (!message.contains("no such table"))
				Util.logRecoverableError("Failed to resolve previous report id", e);
		}

		// Reached after both success and a handled failure, since the catch does not return.
		query.disconnect();
		return previousReportID;
	}

	/**
	 * Returns an empty list when not connected, when the table is missing or when the query fails;
	 * topics are decrypted and normalized so keys built from them line up across reports.
	 */
	private ArrayList<TopicSummary> getTopicSummariesForReport(int reportID) {
		ArrayList<TopicSummary> summaries = new ArrayList<TopicSummary>();

		Query query = new Query("SELECT `fksubject`, `topic`, `question_count`, `attempted_count`, `correct_count`, `wrong_count`, `omitted_count`, `avg_time_ms`"
		    +
		    " FROM profile_" + Util.loadedProfileID + "_topic_reports WHERE `fkprofile_report` = ?");
		if (!query.isConnected())
			return summaries;

		try {
			PreparedStatement ps = query.getPS();
			ps.setInt(1, reportID);
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				TopicSummary summary = new TopicSummary();
				summary.subjectID = rs.getInt("fksubject");
				summary.subjectName = Util.subjectIDToSubjectNameConverter(summary.subjectID);
				summary.topic = normalizeTopic(decryptTopic(rs.getString("topic")));
				summary.questionCount = rs.getInt("question_count");
				summary.attemptedCount = rs.getInt("attempted_count");
				summary.correctCount = rs.getInt("correct_count");
				summary.wrongCount = rs.getInt("wrong_count");
				summary.omittedCount = rs.getInt("omitted_count");
				summary.averageTimeMs = rs.getLong("avg_time_ms");
				summaries.add(summary);
			}

			rs.close();
		} catch (Exception e) {
			String message = e.getMessage() == null ? "" : e.getMessage().toLowerCase();
			if (!message.contains("no such table"))
				Util.logRecoverableError("Failed to load topic summaries", e);
		}

		query.disconnect();
		return summaries;
	}

	/**
	 * Once an earlier report exists, every current summary gets hasPreviousReport, and topics
	 * found under the same key also get the previous attempt count and accuracy delta; e.g. 6/10
	 * now against 5/10 before gives 10.0. When two previous rows share a key, the later one wins.
	 */
	private void applyTopicTrendData(int currentReportID, List<TopicSummary> currentSummaries) {
		if (currentSummaries == null || currentSummaries.isEmpty())
			return;

		Integer previousReportID = getPreviousReportID(currentReportID);
		if (previousReportID == null)
			return;

		Map<String, TopicSummary> previousByKey = new HashMap<>();
		for (TopicSummary previous : getTopicSummariesForReport(previousReportID))
			previousByKey.put(topicComparisonKey(previous.subjectID, previous.topic), previous);

		for (TopicSummary current : currentSummaries) {
			current.hasPreviousReport = true;

			TopicSummary previous = previousByKey.get(topicComparisonKey(current.subjectID, current.topic));
			if (previous == null)
				continue;

			current.hasPreviousTopic = true;
			current.previousAttemptedCount = previous.attemptedCount;
			current.accuracyDeltaPercent = current.getAccuracyPercent() - previous.getAccuracyPercent();
		}
	}

	/**
	 * Each call queries the current and previous reports anew, so each ranking method below
	 * repeats that database work.
	 */
	public List<TopicSummary> getTopicSummariesForSelectedReport() {
		int currentReportID = getReportID();
		ArrayList<TopicSummary> summaries = getTopicSummariesForReport(currentReportID);

		applyTopicTrendData(currentReportID, summaries);
		return summaries;
	}

	/**
	 * Ascending accuracy, ties broken by more attempts first and then slower average first;
	 * unattempted topics have 0% and so lead. A limit of zero or less returns the whole list.
	 */
	public List<TopicSummary> getWeakestTopicsForSelectedReport(int limit) {
		ArrayList<TopicSummary> list = new ArrayList<TopicSummary>(getTopicSummariesForSelectedReport());

		Collections.sort(list, new Comparator<TopicSummary>() {
			@Override
			public int compare(TopicSummary a, TopicSummary b) {
				int compareAccuracy = Double.compare(a.getAccuracyPercent(), b.getAccuracyPercent());
				if (compareAccuracy != 0)
					return compareAccuracy;

				int compareAttempted = Integer.compare(b.attemptedCount, a.attemptedCount);
				if (compareAttempted != 0)
					return compareAttempted;

				return Long.compare(b.averageTimeMs, a.averageTimeMs);
			}
		});

		if (limit > 0 && list.size() > limit)
			return new ArrayList<TopicSummary>(list.subList(0, limit));

		return list;
	}

	/**
	 * Descending accuracy, ties broken by more attempts and then faster average; unattempted
	 * topics are dropped before the limit, so the limit counts attempted topics only.
	 */
	public List<TopicSummary> getStrongestTopicsForSelectedReport(int limit) {
		ArrayList<TopicSummary> list = new ArrayList<TopicSummary>(getTopicSummariesForSelectedReport());

		Collections.sort(list, new Comparator<TopicSummary>() {
			@Override
			public int compare(TopicSummary a, TopicSummary b) {
				int compareAccuracy = Double.compare(b.getAccuracyPercent(), a.getAccuracyPercent());
				if (compareAccuracy != 0)
					return compareAccuracy;

				int compareAttempted = Integer.compare(b.attemptedCount, a.attemptedCount);
				if (compareAttempted != 0)
					return compareAttempted;

				return Long.compare(a.averageTimeMs, b.averageTimeMs);
			}
		});

		ArrayList<TopicSummary> filtered = new ArrayList<TopicSummary>();
		for (TopicSummary summary : list) {
			if (summary.attemptedCount > 0)
				filtered.add(summary);
		}

		if (limit > 0 && filtered.size() > limit)
			return new ArrayList<TopicSummary>(filtered.subList(0, limit));

		return filtered;
	}

	/**
	 * Largest gap first, ties broken by more attempts and then slower time; a limit of zero or
	 * less keeps every cell.
	 */
	public List<TopicHeatCell> getTopicHeatmapForSelectedReport(int limit) {
		ArrayList<TopicHeatCell> cells = new ArrayList<TopicHeatCell>();

		for (TopicSummary summary : getTopicSummariesForSelectedReport()) {
			TopicHeatCell cell = new TopicHeatCell();
			cell.subjectID = summary.subjectID;
			cell.subjectName = summary.subjectName;
			cell.topic = summary.topic;
			cell.attemptedCount = summary.attemptedCount;
			cell.correctCount = summary.correctCount;
			cell.averageTimeMs = summary.averageTimeMs;
			cells.add(cell);
		}

		Collections.sort(cells, new Comparator<TopicHeatCell>() {
			@Override
			public int compare(TopicHeatCell a, TopicHeatCell b) {
				int byGap = Double.compare(b.getGapPercent(), a.getGapPercent());
				if (byGap != 0)
					return byGap;

				int byAttempted = Integer.compare(b.attemptedCount, a.attemptedCount);
				if (byAttempted != 0)
					return byAttempted;

				return Long.compare(b.averageTimeMs, a.averageTimeMs);
			}
		});

		if (limit > 0 && cells.size() > limit)
			return new ArrayList<TopicHeatCell>(cells.subList(0, limit));

		return cells;
	}

	/**
	 * Skips unattempted topics and orders from lowest accuracy up, putting the slower topic first
	 * when accuracy is equal.
	 */
	public List<SpeedAccuracyPoint> getSpeedAccuracyPointsForSelectedReport() {
		ArrayList<SpeedAccuracyPoint> points = new ArrayList<SpeedAccuracyPoint>();

		for (TopicSummary summary : getTopicSummariesForSelectedReport()) {
			if (summary.attemptedCount <= 0)
				continue;

			SpeedAccuracyPoint point = new SpeedAccuracyPoint();
			point.subjectID = summary.subjectID;
			point.subjectName = summary.subjectName;
			point.topic = summary.topic;
			point.attemptedCount = summary.attemptedCount;
			point.accuracyPercent = summary.getAccuracyPercent();
			// Milliseconds to fractional seconds, so 250 ms gives 0.25; negatives clamp to 0.
			point.averageSeconds = Math.max(0.0, summary.averageTimeMs / 1000.0);
			point.label = Util.transWords(summary.subjectName) + " - " + Util.transWords(summary.topic);
			points.add(point);
		}

		Collections.sort(points, new Comparator<SpeedAccuracyPoint>() {
			@Override
			public int compare(SpeedAccuracyPoint a, SpeedAccuracyPoint b) {
				int byAccuracy = Double.compare(a.accuracyPercent, b.accuracyPercent);
				if (byAccuracy != 0)
					return byAccuracy;

				return Double.compare(b.averageSeconds, a.averageSeconds);
			}
		});

		return points;
	}

	/**
	 * Loads one row per question of the report, with the same missing-table and failure handling
	 * as the topic summary query, which leaves the list empty.
	 */
	private ArrayList<AnalyticsRow> getAnalyticsRowsForReport(int reportID) {
		ArrayList<AnalyticsRow> rows = new ArrayList<AnalyticsRow>();

		Query query = new Query("SELECT fksubject, topic, answered, correct, confidence, time_ms FROM profile_" + Util.loadedProfileID
		    + "_question_analytics WHERE fkprofile_report = ?");
		if (!query.isConnected())
			return rows;

		try {
			PreparedStatement ps = query.getPS();
			ps.setInt(1, reportID);
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				AnalyticsRow row = new AnalyticsRow();
				row.subjectID = rs.getInt("fksubject");
				row.topic = normalizeTopic(decryptTopic(rs.getString("topic")));
				row.answered = rs.getInt("answered");
				row.correct = rs.getInt("correct");
				row.confidence = rs.getInt("confidence");
				row.timeMs = rs.getLong("time_ms");
				rows.add(row);
			}

			rs.close();
		} catch (Exception e) {
			String message = e.getMessage() == null ? "" : e.getMessage().toLowerCase();
			if (!message.contains("no such table"))
				Util.logRecoverableError("Failed to load question analytics for avoidable errors", e);
		}

		query.disconnect();
		return rows;
	}

	/**
	 * Levels 1 to 3 map to the expected-accuracy constants and anything else returns -1;
	 * finalizeCalibrationSummary only passes the three known levels.
	 */
	private static double confidenceProbability(int confidence) {
		switch (confidence) {
			case 1:
				return LOW_CONFIDENCE_EXPECTED;
			case 2:
				return MEDIUM_CONFIDENCE_EXPECTED;
			case 3:
				return HIGH_CONFIDENCE_EXPECTED;
			default:
				return -1.0;
		}
	}

	/**
	 * Only answered rows count, and rows without confidence raise answeredCount alone. A
	 * confidence above 3 raises answeredWithConfidenceCount but no bucket, which lowers both
	 * computed percentages.
	 */
	private static void addCalibrationObservation(CalibrationSummary summary, AnalyticsRow row) {
		if (summary == null || row == null)
			return;

		if (row.answered != 1)
			return;

		summary.answeredCount++;
		if (row.confidence <= 0)
			return;

		summary.answeredWithConfidenceCount++;

		switch (row.confidence) {
			case 1:
				summary.lowCount++;
				if (row.correct == 1)
					summary.lowCorrectCount++;
				break;
			case 2:
				summary.mediumCount++;
				if (row.correct == 1)
					summary.mediumCorrectCount++;
				break;
			case 3:
				summary.highCount++;
				if (row.correct == 1)
					summary.highCorrectCount++;
				else
					summary.highConfidenceWrongCount++;
				break;
			default:
				break;
		}
	}

	/**
	 * With no confidence-rated answers, every percentage is zeroed. Example: 2 low (1 correct) and
	 * 2 high (2 correct) give expected (0.7 + 1.7) / 4 = 60%, actual 3 / 4 = 75%, gap 15 and score
	 * 85.
	 */
	private static void finalizeCalibrationSummary(CalibrationSummary summary) {
		if (summary == null)
			return;

		int total = summary.answeredWithConfidenceCount;
		if (total <= 0) {
			summary.expectedAccuracyPercent = 0.0;
			summary.actualAccuracyPercent = 0.0;
			summary.calibrationGapPercent = 0.0;
			summary.calibrationScorePercent = 0.0;
			return;
		}

		double expectedCorrect = summary.lowCount * confidenceProbability(1)
				+ summary.mediumCount * confidenceProbability(2)
				+ summary.highCount * confidenceProbability(3);
		int actualCorrect = summary.lowCorrectCount + summary.mediumCorrectCount + summary.highCorrectCount;

		summary.expectedAccuracyPercent = (expectedCorrect * 100.0) / total;
		summary.actualAccuracyPercent = (actualCorrect * 100.0) / total;
		summary.calibrationGapPercent = Math.abs(summary.expectedAccuracyPercent - summary.actualAccuracyPercent);
		summary.calibrationScorePercent = Math.max(0.0, 100.0 - summary.calibrationGapPercent);
	}

	/**
	 * Aggregates every question of the selected report into a single summary.
	 */
	public CalibrationSummary getCalibrationSummaryForSelectedReport() {
		CalibrationSummary summary = new CalibrationSummary();

		for (AnalyticsRow row : getAnalyticsRowsForReport(getReportID()))
			addCalibrationObservation(summary, row);

		finalizeCalibrationSummary(summary);
		return summary;
	}

	/**
	 * Groups answered rows by topic key, creating each summary the first time its key appears;
	 * topics with no confidence-rated answer are dropped after finalizing. The rest sort by
	 * largest gap, then larger sample, then more high-confidence misses.
	 */
	public List<TopicCalibrationSummary> getCalibrationByTopicForSelectedReport(int limit) {
		HashMap<String, TopicCalibrationSummary> byTopic = new HashMap<String, TopicCalibrationSummary>();

		for (AnalyticsRow row : getAnalyticsRowsForReport(getReportID())) {
			if (row.answered != 1)
				continue;

			String topic = normalizeTopic(row.topic);
			String key = topicComparisonKey(row.subjectID, topic);
			TopicCalibrationSummary topicSummary = byTopic.get(key);
			if (topicSummary == null) {
				topicSummary = new TopicCalibrationSummary();
				topicSummary.subjectID = row.subjectID;
				topicSummary.subjectName = Util.subjectIDToSubjectNameConverter(row.subjectID);
				topicSummary.topic = topic;
				byTopic.put(key, topicSummary);
			}

			addCalibrationObservation(topicSummary, row);
		}

		ArrayList<TopicCalibrationSummary> topics = new ArrayList<TopicCalibrationSummary>(byTopic.values());
		ArrayList<TopicCalibrationSummary> filtered = new ArrayList<TopicCalibrationSummary>();

		for (TopicCalibrationSummary topic : topics) {
			finalizeCalibrationSummary(topic);
			if (topic.hasCalibrationData())
				filtered.add(topic);
		}

		Collections.sort(filtered, new Comparator<TopicCalibrationSummary>() {
			@Override
			public int compare(TopicCalibrationSummary a, TopicCalibrationSummary b) {
				int byGap = Double.compare(b.calibrationGapPercent, a.calibrationGapPercent);
				if (byGap != 0)
					return byGap;

				int bySample = Integer.compare(b.answeredWithConfidenceCount, a.answeredWithConfidenceCount);
				if (bySample != 0)
					return bySample;

				return Integer.compare(b.highConfidenceWrongCount, a.highConfidenceWrongCount);
			}
		});

		if (limit > 0 && filtered.size() > limit)
			return new ArrayList<TopicCalibrationSummary>(filtered.subList(0, limit));

		return filtered;
	}

	/**
	 * Unanswered rows count only as omitted. A wrong answer can carry several tags at once (high
	 * confidence, slow, rushed), and the no-confidence count covers every answered question, right
	 * or wrong.
	 */
	public AvoidableErrorsSummary getAvoidableErrorsForSelectedReport() {
		AvoidableErrorsSummary summary = new AvoidableErrorsSummary();

		for (AnalyticsRow row : getAnalyticsRowsForReport(getReportID())) {
			boolean answered = row.answered == 1;
			boolean correct = row.correct == 1;

			if (!answered) {
				summary.omittedCount++;
				continue;
			}

			summary.attemptedCount++;

			if (!correct) {
				summary.wrongCount++;
				if (row.confidence == Question.CONFIDENCE_HIGH)
					summary.highConfidenceWrongCount++;
				// Both limits are inclusive; a time of 0 is excluded from rushed, so a wrong
				// answer with no recorded time is neither slow nor rushed.
				if (row.timeMs >= 60000)
					summary.slowWrongCount++;
				if (row.timeMs > 0 && row.timeMs <= 12000)
					summary.rushedWrongCount++;
			} else if (row.confidence == Question.CONFIDENCE_LOW) {
				summary.lowConfidenceCorrectCount++;
			}

			if (row.confidence <= 0)
				summary.noConfidenceAnsweredCount++;
		}

		return summary;
	}

	/**
	 * Uses the weakest-topic ranking, so lines run from lowest accuracy up, and an empty result
	 * gives a fixed prompt. The bands are unattempted, below 40, below 70 and otherwise; e.g. 55%
	 * gives "Needs improvement" with a gap of 45.0%.
	 */
	public String getStudyRecommendationForSelectedReport(int weakLimit) {
		List<TopicSummary> weakTopics = getWeakestTopicsForSelectedReport(weakLimit);
		if (weakTopics.isEmpty())
			return "No topic recommendation yet. Finish at least one exam to generate personalized guidance.";

		StringBuilder recommendation = new StringBuilder();
		int index = 1;

		for (TopicSummary topic : weakTopics) {
			double accuracy = topic.getAccuracyPercent();
			double gap = Math.max(0.0, 100.0 - accuracy);

			if (recommendation.length() > 0)
				recommendation.append('\n');

			recommendation.append(index++).append(". ").append(Util.transWords(topic.topic)).append(": ");

			if (topic.attemptedCount == 0)
				recommendation.append("Not attempted yet. Start with 15 guided questions and review explanations.");
			else if (accuracy < 40.0)
				recommendation.append("Critical gap. Accuracy ").append(String.format("%.1f", accuracy)).append("% (gap ")
				    .append(String.format("%.1f", gap))
				    .append("%). Revise concepts first, then do 20 timed drills.");
			else if (accuracy < 70.0)
				recommendation.append("Needs improvement. Accuracy ").append(String.format("%.1f", accuracy)).append("% (gap ")
				    .append(String.format("%.1f", gap))
				    .append("%). Do mixed practice and focus on distractor elimination.");
			else
				recommendation.append("Maintain strength. Accuracy ").append(String.format("%.1f", accuracy)).append("% (gap ")
				    .append(String.format("%.1f", gap))
				    .append("%). Maintain with quick revision.");

			// Trend text is empty when no previous report exists, and then nothing is appended.
			String trend = topic.getTrendSummaryLine();
			if (trend.length() > 0)
				recommendation.append(" Trend: ").append(trend).append(".");
		}

		return recommendation.toString();
	}

	/**
	 * content stays null only when the first setQuery failed before building it, and zero rows are
	 * reported then.
	 */
	@Override
	public int getRowCount() {
		if (content == null)
			return 0;

		return content.length;
	}

	@Override
	public int getColumnCount() {
		return headers.length;
	}

	@Override
	public String getColumnName(int col) {
		return headers[col];
	}

	/**
	 * JTable asks only for the six header columns, but any of the eighteen content columns can be
	 * read here by index.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return content[rowIndex][columnIndex];
	}
}
