/*
 * Records each question's result from a finished session, folds the results into per-topic mastery
 * and spaced-review state, and builds a ranked, interleaved practice plan from that state. All of
 * this lives in SQL tables whose names carry the profile ID. processSession is the main path: it
 * saves one analytics row per question. Only for exam modes 0, 1, 4 and 5 does it then group the
 * questions by subject and topic, merge each group into the stored topic state, and regenerate the
 * active plan from the whole state table. Stored rows match topics by normalized, upper-cased
 * topic text, while in-memory maps use that text prefixed with the subject ID. Callers read the
 * newest active plan through loadLatestActivePlanRules and its helper views, and record a fixed
 * question set through createLockedPlanAttempt, later closed by markLockedPlanAttemptCompleted.
 * Exceptions caught here are logged, and the method carries on or returns early instead of
 * rethrowing.
 */
package com.jalbetor.apps.smartlearn.service;

import com.jalbetor.apps.smartlearn.Query;
import com.jalbetor.apps.smartlearn.Question;
import com.jalbetor.apps.smartlearn.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jasypt.util.text.BasicTextEncryptor;

/**
 * One instance serves one profile: every table name is built from profileID, so two instances with
 * different IDs never touch each other's rows.
 */
public class AdaptiveMasteryPlannerService {

    /**
     * Number of plan items processSession asks generatePlan for; plans also store this value,
     * floored at 1.
     */
    public static final int DEFAULT_PLAN_SIZE = 20;
    /**
     * One day in milliseconds (86,400,000), used to turn interval days into due timestamps and
     * back.
     */
    private static final long DAY_MS = 24L * 60L * 60L * 1000L;

    /**
     * One stored plan item as read back by loadLatestActivePlanRules, with topic and topicKey
     * already normalized and null text turned into empty strings.
     */
    public static class PlanTopicRule {
        /**
         * 1-based position of the item in the plan, taken from sequence_no.
         */
        public int sequence;
        public int subjectID;
        public String topic;
        /**
         * Upper-cased topic text without the subject prefix, as held in the topic_key column.
         */
        public String topicKey;
        public String difficulty;
        public String reason;
        public double priority;
        /**
         * Epoch milliseconds at which the topic was due when the plan was built; 0 means the state
         * row had no due time.
         */
        public long dueAt;
    }

    /**
     * Caller-supplied description of one question fixed into a plan attempt;
     * createLockedPlanAttempt persists these fields.
     */
    public static class LockedPlanQuestion {
        /**
         * When zero or negative, the item's list position plus one is stored instead.
         */
        public int sequence;
        public int subjectID;
        public String topic;
        public int questionID;
        public String tableName;
        public int year;
    }

    /**
     * Per-topic totals for one session, built by buildSessionAggregates and consumed by mergeState
     * and computeQuality.
     */
    private static class TopicSessionAggregate {
        private int subjectID;
        private String topic;
        private String topicKey;
        /**
         * Counts every question of the topic, answered or not, and so also divides the time
         * average in computeQuality.
         */
        private int seenCount;
        private int attemptedCount;
        private int correctCount;
        private long totalTimeMs;
        /**
         * Only answers with a confidence above zero are counted here and in confidenceSum, so
         * unrated answers do not drag the average down.
         */
        private int confidenceCount;
        private int confidenceSum;
    }

    /**
     * In-memory form of one topic_mastery_state row; counts are cumulative across sessions, while
     * the last* fields describe only the most recent session.
     */
    private static class TopicMasteryState {
        private int subjectID;
        private String topic;
        private String topicKey;
        private int seenCount;
        private int attemptedCount;
        private int correctCount;
        /**
         * Average milliseconds per seen question over all sessions, kept as a mean so mergeState
         * can rebuild the total by multiplying it by seenCount.
         */
        private long averageTimeMs;
        private int streak;
        /**
         * Multiplier for growing the review interval; mergeState starts it at 2.5 and never lets
         * it fall below 1.3.
         */
        private double ease;
        private int intervalDays;
        /**
         * Epoch milliseconds when the topic is next due; buildPlanCandidates adds a boost once
         * this time has passed.
         */
        private long nextDueAt;
        private long lastSeenAt;
        private int lastConfidence;
        /**
         * Percentage correct among answered questions in the latest session, 0 to 100.
         */
        private double lastAccuracy;
    }

    /**
     * Ranked plan entry built from one topic state row; targetCount is changed in place by
     * allocateTargetCounts and interleaveCandidates.
     */
    private static class TopicPlanCandidate {
        private int subjectID;
        private String topic;
        private String topicKey;
        private double accuracy;
        private double speedPenalty;
        private long dueAt;
        private double priority;
        private String difficulty;
        private String reason;
        /**
         * How many plan slots the topic should still receive; it is set during allocation and
         * counted down as interleaving places the topic.
         */
        private int targetCount;
    }

    /**
     * Selects this instance's tables, for example profile 7 uses profile_7_mastery_plans.
     */
    private final int profileID;
    private final BasicTextEncryptor encryptor;

    public AdaptiveMasteryPlannerService(int profileID, BasicTextEncryptor encryptor) {
        this.profileID = profileID;
        this.encryptor = encryptor;
    }

    /**
     * Each statement uses IF NOT EXISTS, so calling this before every public operation is
     * repeatable and leaves existing rows alone. A failed statement is only logged, and later
     * statements still run.
     */
    public void ensureTablesExist() {
        createTable("CREATE TABLE IF NOT EXISTS " + plansTable() +
                "(id integer primary key autoincrement, created_at integer, fkprofile_report integer, " +
                "exam_mode integer, plan_size integer, status text, algorithm_version text)");

        createTable("CREATE TABLE IF NOT EXISTS " + planItemsTable() +
                "(id integer primary key autoincrement, fkmastery_plan integer, sequence_no integer, " +
                "fksubject integer, topic text, topic_key text, difficulty text, reason text, priority real, due_at integer)");

        createTable("CREATE TABLE IF NOT EXISTS " + planAttemptsTable() +
                "(id integer primary key autoincrement, fkmastery_plan integer, created_at integer, " +
                "completed_at integer, fkprofile_report integer, exam_mode integer, exam_filter text, " +
                "question_count integer, status text)");

        createTable("CREATE TABLE IF NOT EXISTS " + planAttemptItemsTable() +
                "(id integer primary key autoincrement, fkmastery_plan_attempt integer, sequence_no integer, " +
                "fksubject integer, topic text, topic_key text, question_id integer, table_name text, year integer)");

        // Rejects a second item with the same sequence number in one attempt, which can make the
        // item batch in createLockedPlanAttempt fail.
        createTable("CREATE UNIQUE INDEX IF NOT EXISTS " + planAttemptItemsTable() + "_uq_attempt_seq ON " +
                planAttemptItemsTable() + "(fkmastery_plan_attempt, sequence_no)");

        createTable("CREATE TABLE IF NOT EXISTS " + topicStateTable() +
                "(id integer primary key autoincrement, fksubject integer, topic text, topic_key text, " +
                "seen_count integer, attempted_count integer, correct_count integer, avg_time_ms integer, " +
                "streak integer, ease real, interval_days integer, next_due_at integer, last_seen_at integer, " +
                "last_confidence integer, last_accuracy real)");

        // Allows one state row per subject and upper-cased topic; updateTopicMasteryState relies
        // on this pair in its UPDATE's WHERE clause.
        createTable("CREATE UNIQUE INDEX IF NOT EXISTS " + topicStateTable() + "_uq_topic ON " +
                topicStateTable() + "(fksubject, topic_key)");

        createTable("CREATE TABLE IF NOT EXISTS " + analyticsTable() +
                "(id integer primary key autoincrement, fkprofile_report integer, fksubject integer, " +
                "question_id integer, topic text, topic_key text, year integer, answered integer, " +
                "correct integer, confidence integer, time_ms integer, exam_mode integer, exam_filter text, created_at integer)");
    }

    /**
     * A report ID of zero or less, or a null or empty question list, does nothing at all.
     * Otherwise analytics are saved for every exam mode, while mastery state and the plan change
     * only for the modes accepted by isSignalExamMode.
     */
    public void processSession(int reportID, long reportDateMillis, int examModeIndex, String examFilter, List<Question> questions) {
        if (reportID <= 0 || questions == null || questions.isEmpty()) {
            return;
        }

        ensureTablesExist();
        saveQuestionAnalytics(reportID, reportDateMillis, examModeIndex, examFilter, questions);

        // Modes outside the signal set still leave analytics rows but do not move mastery state or
        // replace the plan.
        if (!isSignalExamMode(examModeIndex)) {
            return;
        }

        Map<String, TopicSessionAggregate> sessionAggregates = buildSessionAggregates(questions);
        // State must be written before generatePlan runs, because the plan is built by reading the
        // state table back rather than from these aggregates.
        updateTopicMasteryState(sessionAggregates, reportDateMillis);
        generatePlan(reportID, reportDateMillis, examModeIndex, DEFAULT_PLAN_SIZE);
    }

    /**
     * Returns an empty list when there is no active plan or no connection; if reading fails
     * partway, the rows read so far are still returned.
     */
    public List<PlanTopicRule> loadLatestActivePlanRules() {
        ensureTablesExist();
        ArrayList<PlanTopicRule> rules = new ArrayList<>();

        // The plan ID comes from a separate query, so this method opens two connections one after
        // the other.
        Integer planID = getLatestActivePlanID();
        if (planID == null) {
            return rules;
        }

        // Rows are ordered by sequence_no so the list follows plan order, which toRuleMapByTopic
        // and uniqueTopicKeysByPlanOrder depend on.
        Query query = new Query("SELECT sequence_no, fksubject, topic, topic_key, difficulty, reason, priority, due_at " +
                "FROM " + planItemsTable() + " WHERE fkmastery_plan = ? ORDER BY sequence_no ASC");
        if (!query.isConnected()) {
            return rules;
        }

        try {
            PreparedStatement ps = query.getPS();
            ps.setInt(1, planID.intValue());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                PlanTopicRule rule = new PlanTopicRule();
                rule.sequence = rs.getInt("sequence_no");
                rule.subjectID = rs.getInt("fksubject");
                rule.topic = normalizeTopicDisplay(rs.getString("topic"));
                // Normalizing again turns a null or blank stored key into UNCLASSIFIED instead of
                // passing null to callers.
                rule.topicKey = normalizeTopicKey(rs.getString("topic_key"));
                rule.difficulty = safeText(rs.getString("difficulty"));
                rule.reason = safeText(rs.getString("reason"));
                rule.priority = rs.getDouble("priority");
                rule.dueAt = rs.getLong("due_at");
                rules.add(rule);
            }
            rs.close();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to load latest active mastery plan", e);
        }

        query.disconnect();
        return rules;
    }

    private String plansTable() {
        return "profile_" + profileID + "_mastery_plans";
    }

    private String planItemsTable() {
        return "profile_" + profileID + "_mastery_plan_items";
    }

    private String planAttemptsTable() {
        return "profile_" + profileID + "_mastery_plan_attempts";
    }

    private String planAttemptItemsTable() {
        return "profile_" + profileID + "_mastery_plan_attempt_items";
    }

    private String topicStateTable() {
        return "profile_" + profileID + "_topic_mastery_state";
    }

    private String analyticsTable() {
        return "profile_" + profileID + "_question_analytics";
    }

    /**
     * Only modes 0, 1, 4 and 5 return true; any other index, including negative ones, skips the
     * mastery update.
     */
    private boolean isSignalExamMode(int examModeIndex) {
        return examModeIndex == 0 || examModeIndex == 1 || examModeIndex == 4 || examModeIndex == 5;
    }

    /**
     * Maps null to the empty string so callers always get non-null text to store or compare.
     */
    private String safeText(String text) {
        return text == null ? "" : text;
    }

    /**
     * Used for both tables and indexes: it runs one DDL statement and logs a failure without
     * throwing, so setup continues with the next statement.
     */
    private void createTable(String sql) {
        Query query = new Query(sql);
        if (query.isConnected()) {
            try {
                query.getPS().executeUpdate();
            } catch (Exception e) {
                Util.logRecoverableError("Failed to create adaptive mastery table/index", e);
            }
        } else {
            // Query's own exception is logged when it has one; otherwise a new exception describes
            // the failed connection.
            Exception context = query.getException() != null
                    ? query.getException()
                    : new Exception("Unable to connect while creating adaptive mastery table/index");
            Util.logRecoverableError("Failed to connect for adaptive mastery table/index creation", context);
        }
        query.disconnect();
    }

    /**
     * Groups questions by subject-prefixed topic key in first-seen order, for example subject 7
     * with topic "  cell\nbiology " lands under "7|CELL BIOLOGY". Time is summed for every
     * question, but correctness and confidence are counted only for answered ones.
     */
    private Map<String, TopicSessionAggregate> buildSessionAggregates(List<Question> questions) {
        Map<String, TopicSessionAggregate> aggregates = new LinkedHashMap<>();
        for (Question question : questions) {
            int subjectID = question.getFKSubject();
            String topic = normalizeTopicDisplay(question.getTopic());
            String topicKey = topicKey(subjectID, topic);
            // Questions whose topics differ only in case or spacing share one aggregate, because
            // the key is normalized and upper-cased.
            TopicSessionAggregate aggregate = aggregates.get(topicKey);
            if (aggregate == null) {
                aggregate = new TopicSessionAggregate();
                aggregate.subjectID = subjectID;
                aggregate.topic = topic;
                aggregate.topicKey = topicKey;
                aggregates.put(topicKey, aggregate);
            }

            aggregate.seenCount++;
            // Negative recorded times count as zero, so a bad timer value cannot lower the total.
            aggregate.totalTimeMs += Math.max(0L, question.getTotalTimeSpentOnQuestion().longValue());

            if (question.hasAnsweredQuestion()) {
                aggregate.attemptedCount++;
                if (question.answeredCorrectly()) {
                    aggregate.correctCount++;
                }

                int confidence = question.getAnswerConfidence();
                if (confidence > 0) {
                    aggregate.confidenceCount++;
                    aggregate.confidenceSum += confidence;
                }
            }
        }
        return aggregates;
    }

    /**
     * Writes one row per question in a single batch, all sharing the report ID, mode, filter and
     * report time. Any failure is logged and the remaining rows are not retried.
     */
    private void saveQuestionAnalytics(int reportID, long reportDateMillis, int examModeIndex, String examFilter, List<Question> questions) {
        // The NULL fills the autoincrement id; the thirteen placeholders follow the analytics
        // table's column order.
        Query query = new Query("INSERT INTO " + analyticsTable() + " VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (!query.isConnected()) {
            Exception context = query.getException() != null
                    ? query.getException()
                    : new Exception("Unable to connect for analytics insert");
            Util.logRecoverableError("Failed to connect for question analytics insert", context);
            query.disconnect();
            return;
        }

        try {
            PreparedStatement ps = query.getPS();
            for (Question question : questions) {
                String topic = normalizeTopicDisplay(question.getTopic());
                ps.setInt(1, reportID);
                ps.setInt(2, question.getFKSubject());
                ps.setInt(3, question.getQuestionID());
                ps.setString(4, topic);
                // This column holds only the upper-cased topic without the subject prefix; the
                // subject is in its own column.
                ps.setString(5, normalizeTopicKey(topic));
                ps.setInt(6, question.getYear());
                ps.setInt(7, question.hasAnsweredQuestion() ? 1 : 0);
                ps.setInt(8, question.answeredCorrectly() ? 1 : 0);
                ps.setInt(9, question.getAnswerConfidence());
                ps.setLong(10, Math.max(0L, question.getTotalTimeSpentOnQuestion().longValue()));
                ps.setInt(11, examModeIndex);
                // A null filter is stored as the literal text none, so the column never holds SQL
                // NULL from this path.
                ps.setString(12, examFilter == null ? "none" : examFilter);
                ps.setLong(13, reportDateMillis);
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to save question analytics rows", e);
        }

        query.disconnect();
    }

    /**
     * Loads every stored topic state into a map keyed the same way as buildSessionAggregates, so
     * session groups can find their prior rows. It returns an empty map when no connection is
     * available.
     */
    private Map<String, TopicMasteryState> loadTopicMasteryState() {
        Map<String, TopicMasteryState> state = new HashMap<>();
        Query query = new Query("SELECT fksubject, topic, topic_key, seen_count, attempted_count, correct_count, " +
                "avg_time_ms, streak, ease, interval_days, next_due_at, last_seen_at, last_confidence, last_accuracy " +
                "FROM " + topicStateTable());
        if (!query.isConnected()) {
            return state;
        }

        try {
            ResultSet rs = query.getPS().executeQuery();
            while (rs.next()) {
                TopicMasteryState row = new TopicMasteryState();
                row.subjectID = rs.getInt("fksubject");
                row.topic = normalizeTopicDisplay(rs.getString("topic"));
                // The key is rebuilt from subject and topic instead of read from topic_key,
                // because that column holds no subject prefix and would not match the aggregate
                // keys.
                row.topicKey = topicKey(row.subjectID, row.topic);
                row.seenCount = rs.getInt("seen_count");
                row.attemptedCount = rs.getInt("attempted_count");
                row.correctCount = rs.getInt("correct_count");
                row.averageTimeMs = rs.getLong("avg_time_ms");
                row.streak = rs.getInt("streak");
                row.ease = rs.getDouble("ease");
                row.intervalDays = rs.getInt("interval_days");
                row.nextDueAt = rs.getLong("next_due_at");
                row.lastSeenAt = rs.getLong("last_seen_at");
                row.lastConfidence = rs.getInt("last_confidence");
                row.lastAccuracy = rs.getDouble("last_accuracy");
                state.put(row.topicKey, row);
            }
            rs.close();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to load topic mastery state", e);
        }

        query.disconnect();
        return state;
    }

    /**
     * For each session topic, merges the aggregate with any prior row and queues either an insert
     * or an update. Both batches run at the end, inserts first. If either statement cannot
     * connect, nothing is written.
     */
    private void updateTopicMasteryState(Map<String, TopicSessionAggregate> sessionAggregates, long reportDateMillis) {
        if (sessionAggregates == null || sessionAggregates.isEmpty()) {
            return;
        }

        Map<String, TopicMasteryState> existing = loadTopicMasteryState();

        Query insertQuery = new Query("INSERT INTO " + topicStateTable() + " VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        Query updateQuery = new Query("UPDATE " + topicStateTable() + " SET seen_count = ?, attempted_count = ?, correct_count = ?, " +
                "avg_time_ms = ?, streak = ?, ease = ?, interval_days = ?, next_due_at = ?, last_seen_at = ?, last_confidence = ?, last_accuracy = ? " +
                "WHERE fksubject = ? AND topic_key = ?");

        // Both statements must be ready before any row is queued, so no session writes only its
        // new topics or only its known ones.
        if (!insertQuery.isConnected() || !updateQuery.isConnected()) {
            Util.logRecoverableError("Failed to connect for topic mastery state update",
                    new Exception("Topic mastery state queries are unavailable"));
            insertQuery.disconnect();
            updateQuery.disconnect();
            return;
        }

        try {
            PreparedStatement insertPS = insertQuery.getPS();
            PreparedStatement updatePS = updateQuery.getPS();

            for (TopicSessionAggregate aggregate : sessionAggregates.values()) {
                TopicMasteryState prior = existing.get(aggregate.topicKey);
                TopicMasteryState merged = mergeState(prior, aggregate, reportDateMillis);

                // A topic with no prior row is inserted; one with a prior row is updated in place,
                // which keeps the unique (fksubject, topic_key) index satisfied.
                if (prior == null) {
                    insertPS.setInt(1, merged.subjectID);
                    insertPS.setString(2, merged.topic);
                    insertPS.setString(3, normalizeTopicKey(merged.topic));
                    insertPS.setInt(4, merged.seenCount);
                    insertPS.setInt(5, merged.attemptedCount);
                    insertPS.setInt(6, merged.correctCount);
                    insertPS.setLong(7, merged.averageTimeMs);
                    insertPS.setInt(8, merged.streak);
                    insertPS.setDouble(9, merged.ease);
                    insertPS.setInt(10, merged.intervalDays);
                    insertPS.setLong(11, merged.nextDueAt);
                    insertPS.setLong(12, merged.lastSeenAt);
                    insertPS.setInt(13, merged.lastConfidence);
                    insertPS.setDouble(14, merged.lastAccuracy);
                    insertPS.addBatch();
                } else {
                    updatePS.setInt(1, merged.seenCount);
                    updatePS.setInt(2, merged.attemptedCount);
                    updatePS.setInt(3, merged.correctCount);
                    updatePS.setLong(4, merged.averageTimeMs);
                    updatePS.setInt(5, merged.streak);
                    updatePS.setDouble(6, merged.ease);
                    updatePS.setInt(7, merged.intervalDays);
                    updatePS.setLong(8, merged.nextDueAt);
                    updatePS.setLong(9, merged.lastSeenAt);
                    updatePS.setInt(10, merged.lastConfidence);
                    updatePS.setDouble(11, merged.lastAccuracy);
                    updatePS.setInt(12, merged.subjectID);
                    // The WHERE clause matches the plain upper-cased key stored in the column, not
                    // the subject-prefixed map key.
                    updatePS.setString(13, normalizeTopicKey(merged.topic));
                    updatePS.addBatch();
                }
            }

            insertPS.executeBatch();
            updatePS.executeBatch();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to persist topic mastery state", e);
        }

        insertQuery.disconnect();
        updateQuery.disconnect();
    }

    /**
     * Combines cumulative counts and the time average with a spaced-review step driven by a 1–5
     * quality score. A low score resets the streak to 0 and the interval to 1 day. Each good
     * session raises the streak and lengthens the interval, which sets the next due time.
     */
    private TopicMasteryState mergeState(TopicMasteryState prior, TopicSessionAggregate aggregate, long reportDateMillis) {
        TopicMasteryState merged = new TopicMasteryState();
        merged.subjectID = aggregate.subjectID;
        merged.topic = aggregate.topic;
        merged.topicKey = aggregate.topicKey;

        int previousSeen = prior == null ? 0 : prior.seenCount;
        int previousAttempted = prior == null ? 0 : prior.attemptedCount;
        int previousCorrect = prior == null ? 0 : prior.correctCount;
        // With no prior row, every earlier count and average starts at zero, so the merged state
        // equals the session alone.
        long previousAvgTime = prior == null ? 0L : prior.averageTimeMs;

        int totalSeen = previousSeen + aggregate.seenCount;
        merged.seenCount = totalSeen;
        merged.attemptedCount = previousAttempted + aggregate.attemptedCount;
        merged.correctCount = previousCorrect + aggregate.correctCount;

        if (totalSeen <= 0) {
            merged.averageTimeMs = 0L;
        } else {
            // Rebuilds the earlier total time from its average: a prior average of 40,000 ms over
            // 10 seen plus 150,000 ms over 5 new gives (400,000 + 150,000) / 15 = 36,666 ms.
            long previousTotalTime = previousAvgTime * previousSeen;
            long currentTotalTime = aggregate.totalTimeMs;
            merged.averageTimeMs = Math.max(0L, (previousTotalTime + currentTotalTime) / totalSeen);
        }

        double sessionAccuracy = aggregate.attemptedCount <= 0 ? 0.0 : (aggregate.correctCount * 100.0 / aggregate.attemptedCount);
        merged.lastAccuracy = sessionAccuracy;
        // The rounded mean confidence is clamped to 1–3, for example a sum of 7 over 3 answers
        // gives 2.33, which rounds to 2; no rated answers gives 0.
        int sessionConfidence = aggregate.confidenceCount <= 0 ? 0 : Math.max(1, Math.min(3, Math.round((float) aggregate.confidenceSum / aggregate.confidenceCount)));
        merged.lastConfidence = sessionConfidence;

        int quality = computeQuality(aggregate, sessionAccuracy);
        // A missing or non-positive stored ease restarts at 2.5, and a missing interval restarts
        // at 1 day, so a first session begins from these defaults.
        double previousEase = prior == null || prior.ease <= 0.0 ? 2.5 : prior.ease;
        int previousIntervalDays = prior == null || prior.intervalDays <= 0 ? 1 : prior.intervalDays;
        int previousStreak = prior == null ? 0 : prior.streak;

        // Ease changes by +0.10 for quality 5, 0 for 4, −0.14 for 3, −0.32 for 2 and −0.54 for 1.
        // For example 2.5 with quality 3 becomes 2.36, and the result never drops below 1.3.
        double ease = Math.max(1.3, previousEase + (0.1 - (5 - quality) * (0.08 + (5 - quality) * 0.02)));
        int streak;
        int intervalDays;

        // Qualities 1 and 2 count as a lapse: the streak restarts and the topic is due again after
        // one day.
        if (quality < 3) {
            streak = 0;
            intervalDays = 1;
        } else {
            streak = previousStreak + 1;
            if (streak == 1) {
                intervalDays = 1;
            } else if (streak == 2) {
                intervalDays = 3;
            } else {
                // From the third good session on, the interval grows by the new ease, for example
                // a previous 3 days times 2.6 rounds to 8. It is never below 4 days.
                intervalDays = Math.max(4, (int) Math.round(previousIntervalDays * ease));
            }
        }

        merged.streak = streak;
        merged.ease = ease;
        merged.intervalDays = intervalDays;
        merged.lastSeenAt = reportDateMillis;
        // The due time is the session time plus whole days, so an interval of 8 lands exactly 8 ×
        // 86,400,000 ms later.
        merged.nextDueAt = reportDateMillis + (Math.max(1, intervalDays) * DAY_MS);
        return merged;
    }

    /**
     * Maps session accuracy, average seconds per seen question and average confidence to a score
     * of 1 to 5, checking the strictest band first. For example 80% correct at 40 s misses 5 on
     * speed but meets 4.
     */
    private int computeQuality(TopicSessionAggregate aggregate, double sessionAccuracy) {
        // A session with no answered question for this topic scores the lowest quality, so skipped
        // topics fall back to a 1-day interval.
        if (aggregate.attemptedCount <= 0) {
            return 1;
        }

        double avgSeconds = aggregate.seenCount <= 0 ? 0.0 : (aggregate.totalTimeMs / 1000.0 / aggregate.seenCount);
        // Without any rated answers the confidence average defaults to 2.0, which is below the 2.5
        // needed for quality 5.
        double avgConfidence = aggregate.confidenceCount <= 0 ? 2.0 : (double) aggregate.confidenceSum / aggregate.confidenceCount;

        if (sessionAccuracy >= 85.0 && avgSeconds <= 35.0 && avgConfidence >= 2.5) {
            return 5;
        }
        if (sessionAccuracy >= 70.0 && avgSeconds <= 45.0) {
            return 4;
        }
        if (sessionAccuracy >= 55.0) {
            return 3;
        }
        if (sessionAccuracy >= 35.0) {
            return 2;
        }
        return 1;
    }

    /**
     * Returns the ID of the most recently created plan whose status is active, or null when there
     * is none, no connection, or the query fails.
     */
    private Integer getLatestActivePlanID() {
        Query query = new Query("SELECT id FROM " + plansTable() + " WHERE status = ? ORDER BY created_at DESC LIMIT 1");
        if (!query.isConnected()) {
            return null;
        }

        Integer planID = null;
        try {
            PreparedStatement ps = query.getPS();
            ps.setString(1, "active");
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                planID = rs.getInt(1);
            }
            rs.close();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to resolve latest active mastery plan id", e);
        }

        query.disconnect();
        return planID;
    }

    /**
     * Returns the new attempt ID, or 0 when no questions are given or the attempt row cannot be
     * inserted or found. Once the attempt row exists, its ID is returned even if saving the item
     * rows fails.
     */
    public int createLockedPlanAttempt(long createdAt, int examModeIndex, String examFilter, int questionCount, List<LockedPlanQuestion> questions) {
        ensureTablesExist();
        if (questions == null || questions.isEmpty()) {
            return 0;
        }

        Integer activePlanID = getLatestActivePlanID();
        Query insertAttempt = new Query("INSERT INTO " + planAttemptsTable() + " VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (!insertAttempt.isConnected()) {
            Util.logRecoverableError("Failed to connect for locked plan attempt insert",
                    new Exception("Locked plan attempt insert query unavailable"));
            insertAttempt.disconnect();
            return 0;
        }

        try {
            PreparedStatement ps = insertAttempt.getPS();
            // With no active plan the attempt is linked to plan 0.
            ps.setInt(1, activePlanID == null ? 0 : activePlanID.intValue());
            ps.setLong(2, createdAt);
            // Completion time and report ID start at 0 and status at active;
            // markLockedPlanAttemptCompleted fills them in later.
            ps.setLong(3, 0L);
            ps.setInt(4, 0);
            ps.setInt(5, examModeIndex);
            ps.setString(6, examFilter == null ? "none" : examFilter);
            // The stored question count is at least 1, whatever the caller passes.
            ps.setInt(7, Math.max(1, questionCount));
            ps.setString(8, "active");
            ps.executeUpdate();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to insert locked plan attempt row", e);
            insertAttempt.disconnect();
            return 0;
        }
        insertAttempt.disconnect();

        Integer attemptID = null;
        // The new attempt's ID is taken as the highest ID in the table, read right after the
        // insert.
        Query idQuery = new Query("SELECT id FROM " + planAttemptsTable() + " ORDER BY id DESC LIMIT 1");
        if (idQuery.isConnected()) {
            try {
                ResultSet rs = idQuery.getPS().executeQuery();
                if (rs.next()) {
                    attemptID = rs.getInt(1);
                }
                rs.close();
            } catch (Exception e) {
                Util.logRecoverableError("Failed to resolve inserted locked plan attempt id", e);
            }
        }
        idQuery.disconnect();

        if (attemptID == null || attemptID.intValue() <= 0) {
            return 0;
        }

        Query itemInsert = new Query("INSERT INTO " + planAttemptItemsTable() + " VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (!itemInsert.isConnected()) {
            Util.logRecoverableError("Failed to connect for locked plan attempt item insert",
                    new Exception("Locked plan attempt item insert query unavailable"));
            itemInsert.disconnect();
            return attemptID.intValue();
        }

        try {
            PreparedStatement ps = itemInsert.getPS();
            for (int i = 0; i < questions.size(); i++) {
                LockedPlanQuestion item = questions.get(i);
                // Items without a positive sequence get their list position, so a list of three
                // unnumbered items is stored as 1, 2, 3. A repeated number breaks the unique index
                // and the batch is logged as failed.
                int sequenceNo = item.sequence > 0 ? item.sequence : i + 1;
                String topic = normalizeTopicDisplay(item.topic);
                ps.setInt(1, attemptID.intValue());
                ps.setInt(2, sequenceNo);
                ps.setInt(3, item.subjectID);
                ps.setString(4, topic);
                // Unlike the plan item and topic state tables, this topic_key column holds the
                // subject-prefixed key, for example "7|CELL BIOLOGY".
                ps.setString(5, topicKey(item.subjectID, topic));
                ps.setInt(6, item.questionID);
                ps.setString(7, safeText(item.tableName));
                ps.setInt(8, item.year);
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to persist locked plan attempt question IDs", e);
        }

        itemInsert.disconnect();
        return attemptID.intValue();
    }

    /**
     * Does nothing for an attempt ID of zero or less. An update with no matching ID changes no
     * rows and reports nothing.
     */
    public void markLockedPlanAttemptCompleted(int attemptID, int reportID, long completedAt, String status) {
        if (attemptID <= 0) {
            return;
        }

        ensureTablesExist();
        // A null or blank status is stored as completed; other text is stored trimmed.
        String normalizedStatus = safeText(status).trim();
        if (normalizedStatus.length() == 0) {
            normalizedStatus = "completed";
        }

        Query query = new Query("UPDATE " + planAttemptsTable() + " SET completed_at = ?, fkprofile_report = ?, status = ? WHERE id = ?");
        if (!query.isConnected()) {
            Util.logRecoverableError("Failed to connect for locked plan attempt completion update",
                    new Exception("Locked plan attempt completion query unavailable"));
            query.disconnect();
            return;
        }

        try {
            PreparedStatement ps = query.getPS();
            ps.setLong(1, completedAt);
            ps.setInt(2, reportID);
            ps.setString(3, normalizedStatus);
            ps.setInt(4, attemptID);
            ps.executeUpdate();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to mark locked plan attempt as completed", e);
        }

        query.disconnect();
    }

    /**
     * Builds ranked candidates from the state table, spreads planSize slots across them, orders
     * the slots so topics and subjects alternate, then saves the result as the only active plan.
     * Nothing is archived or written when no candidate or no slot results.
     */
    private void generatePlan(int reportID, long reportDateMillis, int examModeIndex, int planSize) {
        ArrayList<TopicPlanCandidate> candidates = buildPlanCandidates(reportDateMillis);
        if (candidates.isEmpty()) {
            return;
        }

        allocateTargetCounts(candidates, planSize);
        ArrayList<TopicPlanCandidate> sequence = interleaveCandidates(candidates, planSize);
        if (sequence.isEmpty()) {
            return;
        }

        // Earlier active plans are archived before the new plan is inserted, so afterwards only
        // the new plan reads as active. If a later step returns early, no plan stays active.
        Query archiveQuery = new Query("UPDATE " + plansTable() + " SET status = 'archived' WHERE status = 'active'");
        if (archiveQuery.isConnected()) {
            try {
                archiveQuery.getPS().executeUpdate();
            } catch (Exception e) {
                Util.logRecoverableError("Failed to archive previous active mastery plans", e);
            }
        }
        archiveQuery.disconnect();

        Query planInsertQuery = new Query("INSERT INTO " + plansTable() + " VALUES (NULL, ?, ?, ?, ?, ?, ?)");
        if (!planInsertQuery.isConnected()) {
            Util.logRecoverableError("Failed to create mastery plan",
                    new Exception("Unable to connect for mastery plan insert"));
            planInsertQuery.disconnect();
            return;
        }

        Integer planID = null;
        try {
            PreparedStatement ps = planInsertQuery.getPS();
            ps.setLong(1, reportDateMillis);
            ps.setInt(2, reportID);
            ps.setInt(3, examModeIndex);
            ps.setInt(4, Math.max(1, planSize));
            ps.setString(5, "active");
            // Algorithm version text stored with each plan.
            ps.setString(6, "v1.0");
            ps.executeUpdate();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to insert active mastery plan", e);
            planInsertQuery.disconnect();
            return;
        }
        planInsertQuery.disconnect();

        // The newest id in the table is taken as the new plan's id.
        Query planIDQuery = new Query("SELECT id FROM " + plansTable() + " ORDER BY id DESC LIMIT 1");
        if (planIDQuery.isConnected()) {
            try {
                ResultSet rs = planIDQuery.getPS().executeQuery();
                if (rs.next()) {
                    planID = rs.getInt(1);
                }
                rs.close();
            } catch (Exception e) {
                Util.logRecoverableError("Failed to resolve inserted mastery plan id", e);
            }
        }
        planIDQuery.disconnect();

        if (planID == null) {
            return;
        }

        Query itemInsertQuery = new Query("INSERT INTO " + planItemsTable() + " VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (!itemInsertQuery.isConnected()) {
            Util.logRecoverableError("Failed to connect for mastery plan item insert",
                    new Exception("Mastery plan item insert query unavailable"));
            itemInsertQuery.disconnect();
            return;
        }

        try {
            PreparedStatement ps = itemInsertQuery.getPS();
            // Items are numbered 1 to sequence.size() in interleaved order; each row is one slot,
            // so a topic given three slots appears in three rows.
            for (int i = 0; i < sequence.size(); i++) {
                TopicPlanCandidate item = sequence.get(i);
                ps.setInt(1, planID.intValue());
                ps.setInt(2, i + 1);
                ps.setInt(3, item.subjectID);
                ps.setString(4, item.topic);
                ps.setString(5, normalizeTopicKey(item.topic));
                ps.setString(6, item.difficulty);
                ps.setString(7, item.reason);
                ps.setDouble(8, item.priority);
                ps.setLong(9, item.dueAt);
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to insert mastery plan items", e);
        }

        itemInsertQuery.disconnect();
    }

    /**
     * Scores every topic seen at least once and returns at most the 12 highest, in descending
     * priority. Priority adds 0.55 × the accuracy gap, 0.25 × the speed penalty, 30 when due and
     * 20 for a confident but inaccurate last session. For example 50% accuracy, 52.5 s average,
     * due and confident at 40% gives 27.5 + 12.5 + 30 + 20 = 90.
     */
    private ArrayList<TopicPlanCandidate> buildPlanCandidates(long referenceTimeMillis) {
        ArrayList<TopicPlanCandidate> candidates = new ArrayList<>();
        Query query = new Query("SELECT fksubject, topic, topic_key, attempted_count, correct_count, avg_time_ms, next_due_at, last_confidence, last_accuracy " +
                "FROM " + topicStateTable() + " WHERE seen_count > 0");
        if (!query.isConnected()) {
            return candidates;
        }

        try {
            ResultSet rs = query.getPS().executeQuery();
            while (rs.next()) {
                int attempted = rs.getInt("attempted_count");
                int correct = rs.getInt("correct_count");
                long avgTimeMs = rs.getLong("avg_time_ms");
                long dueAt = rs.getLong("next_due_at");
                int lastConfidence = rs.getInt("last_confidence");
                double lastAccuracy = rs.getDouble("last_accuracy");

                // Accuracy here is cumulative over all sessions, unlike last_accuracy, which
                // covers only the latest session.
                double accuracy = attempted <= 0 ? 0.0 : (correct * 100.0 / attempted);
                double gap = Math.max(0.0, 100.0 - accuracy);
                double avgSeconds = Math.max(0.0, avgTimeMs / 1000.0);
                // No penalty up to 35 s per question, then it rises linearly to a cap of 200 at
                // 105 s; at 52.5 s it is 50.
                double speedPenalty = clamp((avgSeconds - 35.0) / 35.0, 0.0, 2.0) * 100.0;
                // A due time of 0 never earns the due boost.
                double dueBoost = dueAt > 0 && dueAt <= referenceTimeMillis ? 30.0 : 0.0;
                // Extra priority applies only when the last session's confidence averaged 3 and
                // its accuracy was under 60%.
                double confidencePenalty = lastConfidence >= 3 && lastAccuracy < 60.0 ? 20.0 : 0.0;
                double priority = (gap * 0.55) + (speedPenalty * 0.25) + dueBoost + confidencePenalty;

                TopicPlanCandidate candidate = new TopicPlanCandidate();
                candidate.subjectID = rs.getInt("fksubject");
                candidate.topic = normalizeTopicDisplay(rs.getString("topic"));
                candidate.topicKey = topicKey(candidate.subjectID, candidate.topic);
                candidate.accuracy = accuracy;
                candidate.speedPenalty = speedPenalty;
                candidate.dueAt = dueAt;
                candidate.priority = priority;
                candidate.difficulty = classifyDifficulty(accuracy, speedPenalty);
                candidate.reason = buildReason(accuracy, avgSeconds, dueAt, referenceTimeMillis);
                candidates.add(candidate);
            }
            rs.close();
        } catch (Exception e) {
            Util.logRecoverableError("Failed to build mastery plan candidates", e);
        }

        query.disconnect();

        Collections.sort(candidates, new Comparator<TopicPlanCandidate>() {
            @Override
            public int compare(TopicPlanCandidate a, TopicPlanCandidate b) {
                return Double.compare(b.priority, a.priority);
            }
        });

        // Cutting to the top 12 bounds how many topics a plan can include, however many topics
        // have state rows.
        if (candidates.size() > 12) {
            return new ArrayList<>(candidates.subList(0, 12));
        }
        return candidates;
    }

    /**
     * Builds the reason text, for example "Accuracy 50.0%, avg 52s, due in 2 days". A zero due
     * time adds no due clause.
     */
    private String buildReason(double accuracy, double avgSeconds, long dueAt, long now) {
        StringBuilder builder = new StringBuilder();
        builder.append("Accuracy ").append(String.format(Locale.ENGLISH, "%.1f", accuracy)).append("%, avg ")
                .append(String.format(Locale.ENGLISH, "%.0f", avgSeconds)).append("s");

        if (dueAt > 0) {
            if (dueAt <= now) {
                builder.append(", due now");
            } else {
                // Remaining time is rounded up to whole days, so 1.5 days shows as 2, and anything
                // still ahead shows at least 1 day.
                long days = Math.max(1L, (dueAt - now + DAY_MS - 1L) / DAY_MS);
                builder.append(", due in ").append(days).append(days == 1L ? " day" : " days");
            }
        }
        return builder.toString();
    }

    /**
     * Accuracy under 45% gives FOUNDATION whatever the speed. Otherwise accuracy under 75% or a
     * speed penalty over 40 gives CORE, so 80% with a penalty of 50 is CORE, and only fast,
     * accurate topics reach CHALLENGE.
     */
    private String classifyDifficulty(double accuracy, double speedPenalty) {
        if (accuracy < 45.0) {
            return "FOUNDATION";
        }
        if (accuracy < 75.0 || speedPenalty > 40.0) {
            return "CORE";
        }
        return "CHALLENGE";
    }

    /**
     * Gives each candidate one slot in priority order until slots run out, then hands each
     * remaining slot to the candidate with the highest priority / (slots + 1). The slot counts
     * then add up to planSize. For priorities 90 and 30, extra slots go to the first while
     * 90/(n+1) exceeds 15.
     */
    private void allocateTargetCounts(List<TopicPlanCandidate> candidates, int planSize) {
        if (candidates.isEmpty() || planSize <= 0) {
            return;
        }

        int remaining = planSize;
        // When planSize is smaller than the candidate count, the lower-ranked candidates keep a
        // count of zero and never enter the plan.
        for (TopicPlanCandidate candidate : candidates) {
            if (remaining <= 0) {
                break;
            }
            candidate.targetCount = 1;
            remaining--;
        }

        while (remaining > 0) {
            TopicPlanCandidate best = null;
            double bestScore = Double.NEGATIVE_INFINITY;
            for (TopicPlanCandidate candidate : candidates) {
                double score = candidate.priority / (candidate.targetCount + 1.0);
                // The comparison is strict, so on a tie the earlier, higher-ranked candidate wins.
                // Because any score beats negative infinity, a candidate is always chosen while
                // the list is non-empty.
                if (score > bestScore) {
                    bestScore = score;
                    best = candidate;
                }
            }

            if (best == null) {
                break;
            }
            best.targetCount++;
            remaining--;
        }
    }

    /**
     * Deals slots round-robin across subjects, in the order each subject first appears in the
     * priority-sorted candidates. Each subject offers its highest-priority topic that still has
     * slots and differs from the last topic placed. The loop stops at planSize items or after
     * planSize × 20 rounds.
     */
    private ArrayList<TopicPlanCandidate> interleaveCandidates(List<TopicPlanCandidate> candidates, int planSize) {
        ArrayList<TopicPlanCandidate> sequence = new ArrayList<>();
        if (candidates == null || candidates.isEmpty() || planSize <= 0) {
            return sequence;
        }

        Map<Integer, ArrayList<TopicPlanCandidate>> bySubject = new LinkedHashMap<>();
        for (TopicPlanCandidate candidate : candidates) {
            ArrayList<TopicPlanCandidate> subjectList = bySubject.get(candidate.subjectID);
            if (subjectList == null) {
                subjectList = new ArrayList<>();
                bySubject.put(candidate.subjectID, subjectList);
            }
            subjectList.add(candidate);
        }

        for (ArrayList<TopicPlanCandidate> subjectList : bySubject.values()) {
            // Sorts each subject's list by descending priority, so pickNextCandidate scans from
            // the most urgent topic down.
            Collections.sort(subjectList, new Comparator<TopicPlanCandidate>() {
                @Override
                public int compare(TopicPlanCandidate a, TopicPlanCandidate b) {
                    return Double.compare(b.priority, a.priority);
                }
            });
        }

        ArrayList<Integer> subjectOrder = new ArrayList<>(bySubject.keySet());
        // Starts empty so the first pick has no topic to avoid.
        String lastTopicKey = "";
        int guard = 0;
        while (sequence.size() < planSize && guard < planSize * 20) {
            guard++;
            boolean assigned = false;
            for (Integer subjectID : subjectOrder) {
                TopicPlanCandidate pick = pickNextCandidate(bySubject.get(subjectID), lastTopicKey);
                if (pick == null) {
                    continue;
                }

                // A copy goes into the plan while the original's count is decremented, so the
                // saved items are unaffected by the countdown.
                TopicPlanCandidate cloned = cloneCandidate(pick);
                cloned.targetCount = 1;
                sequence.add(cloned);
                pick.targetCount--;
                lastTopicKey = pick.topicKey;
                assigned = true;

                if (sequence.size() >= planSize) {
                    break;
                }
            }

            // When no subject yields a candidate in a full round, the highest-priority candidate
            // with slots left anywhere is used. If there is none, the loop ends with whatever has
            // been placed.
            if (!assigned) {
                TopicPlanCandidate fallback = pickGlobalFallback(candidates);
                if (fallback == null) {
                    break;
                }
                TopicPlanCandidate cloned = cloneCandidate(fallback);
                cloned.targetCount = 1;
                sequence.add(cloned);
                fallback.targetCount--;
                lastTopicKey = fallback.topicKey;
            }
        }

        return sequence;
    }

    /**
     * Returns the first candidate with slots left whose key differs from the last placed one. If
     * only the same topic has slots left, it is returned anyway, so one topic can appear twice in
     * a row.
     */
    private TopicPlanCandidate pickNextCandidate(List<TopicPlanCandidate> candidates, String lastTopicKey) {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }

        TopicPlanCandidate fallback = null;
        for (TopicPlanCandidate candidate : candidates) {
            if (candidate.targetCount <= 0) {
                continue;
            }
            if (fallback == null) {
                fallback = candidate;
            }
            if (!candidate.topicKey.equals(lastTopicKey)) {
                return candidate;
            }
        }
        return fallback;
    }

    /**
     * Picks the candidate with the highest priority among those with slots left, keeping the
     * earlier one on ties; it returns null when every count is zero.
     */
    private TopicPlanCandidate pickGlobalFallback(List<TopicPlanCandidate> candidates) {
        TopicPlanCandidate best = null;
        for (TopicPlanCandidate candidate : candidates) {
            if (candidate.targetCount <= 0) {
                continue;
            }
            if (best == null || candidate.priority > best.priority) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Copies every field, targetCount included; callers overwrite the copy's count with 1.
     */
    private TopicPlanCandidate cloneCandidate(TopicPlanCandidate source) {
        TopicPlanCandidate clone = new TopicPlanCandidate();
        clone.subjectID = source.subjectID;
        clone.topic = source.topic;
        clone.topicKey = source.topicKey;
        clone.accuracy = source.accuracy;
        clone.speedPenalty = source.speedPenalty;
        clone.dueAt = source.dueAt;
        clone.priority = source.priority;
        clone.difficulty = source.difficulty;
        clone.reason = source.reason;
        clone.targetCount = source.targetCount;
        return clone;
    }

    /**
     * Turns carriage returns and newlines into spaces, trims, and collapses runs of whitespace to
     * one space. Null or blank input becomes UNCLASSIFIED, for example "  Cell\n  biology "
     * becomes "Cell biology".
     */
    private String normalizeTopicDisplay(String topic) {
        if (topic == null) {
            return "UNCLASSIFIED";
        }
        String normalized = topic.replace('\r', ' ').replace('\n', ' ').trim().replaceAll("\\s+", " ");
        return normalized.length() > 0 ? normalized : "UNCLASSIFIED";
    }

    private String normalizeTopicKey(String topic) {
        // Uppercasing with the English locale keeps keys the same whatever the device's default
        // locale.
        return normalizeTopicDisplay(topic).toUpperCase(Locale.ENGLISH);
    }

    private String topicKey(int subjectID, String topic) {
        // Joins subject and upper-cased topic with a pipe, for example 7 and "cell biology" give
        // "7|CELL BIOLOGY", so equal topic names in different subjects stay apart.
        return subjectID + "|" + normalizeTopicKey(topic);
    }

    /**
     * Bounds value to the range from min to max; buildPlanCandidates uses it to cap the speed
     * penalty between 0 and 2.0.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Keeps only the first rule seen for each subject-prefixed topic key; with rules in plan order
     * that is the lowest sequence number. A null list gives an empty map.
     */
    public Map<String, PlanTopicRule> toRuleMapByTopic(List<PlanTopicRule> rules) {
        Map<String, PlanTopicRule> map = new LinkedHashMap<>();
        if (rules == null) {
            return map;
        }

        for (PlanTopicRule rule : rules) {
            String key = topicKey(rule.subjectID, rule.topic);
            if (!map.containsKey(key)) {
                map.put(key, rule);
            }
        }
        return map;
    }

    /**
     * Lists each subject-prefixed topic key once, in order of first appearance in the rules.
     */
    public List<String> uniqueTopicKeysByPlanOrder(List<PlanTopicRule> rules) {
        LinkedHashSet<String> ordered = new LinkedHashSet<>();
        if (rules == null) {
            return new ArrayList<>(ordered);
        }

        for (PlanTopicRule rule : rules) {
            ordered.add(topicKey(rule.subjectID, rule.topic));
        }
        return new ArrayList<>(ordered);
    }

    /**
     * Collects subject IDs in order of first appearance; a null list gives an empty set.
     */
    public Set<Integer> subjectsInPlan(List<PlanTopicRule> rules) {
        LinkedHashSet<Integer> subjectSet = new LinkedHashSet<>();
        if (rules == null) {
            return subjectSet;
        }
        for (PlanTopicRule rule : rules) {
            subjectSet.add(rule.subjectID);
        }
        return subjectSet;
    }
}
