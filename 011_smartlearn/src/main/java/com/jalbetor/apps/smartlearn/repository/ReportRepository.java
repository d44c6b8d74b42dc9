package com.jalbetor.apps.smartlearn.repository;

import com.jalbetor.apps.smartlearn.Query;
import com.jalbetor.apps.smartlearn.Util;

import java.util.List;
import java.util.Map;

public class ReportRepository extends SQLiteRepository {
    /**
     * Every column is read as a string, whatever type is stored.
     */
    public static class LegacyReportRecord {
        public int id;
        public String examDate;
        public String examStartTime;
        public String examEndTime;
        public String subjects;
        public String scores;
        public String timeAllowed;
        public String timeUsed;
        public String examMode;
        public String examFilter;
        public String questionCount;
        public String totalScore;
        public String omittedQuestions;
        public String correctQuestions;
        public String wrongQuestions;
    }

    /**
     * Typed view of the same profile_N_reports table that LegacyReportRecord reads.
     */
    public static class PumeReportRecord {
        public int id;
        public long startTime;
        public long endTime;
        public int totalScore;
        public int totalQuestionCount;
        public int timeUsed;
        public int timeAllowed;
    }

    public ReportRepository() {
        this(Util.SQLitePath);
    }

    public ReportRepository(String sqlitePath) {
        super(sqlitePath);
    }

    /**
     * @param profileId profile id
     * @return rows from profile_N_reports
     * @throws Exception SQL error
     */
    public List<PumeReportRecord> getPumeReports(int profileId) throws Exception {
        // The table name comes from the profile id: id 7 gives profile_7_reports. Ids of 0 or
        // below throw before any query runs.
        String tableName = requireProfileTable("_reports", profileId);
        return list("SELECT * FROM " + tableName, rs -> {
            PumeReportRecord data = new PumeReportRecord();
            data.id = rs.getInt("id");
            data.endTime = rs.getLong("end_time");
            data.startTime = rs.getLong("start_time");
            data.totalScore = rs.getInt("total_score");
            data.totalQuestionCount = rs.getInt("total_question_count");
            data.timeUsed = rs.getInt("time_used");
            data.timeAllowed = rs.getInt("time_allowed");
            return data;
        });
    }

    /**
     * @param profileId profile id
     * @param reportId report id
     * @throws Exception SQL error
     */
    public void deletePumeReport(int profileId, int reportId) throws Exception {
        String tableName = requireProfileTable("_reports", profileId);
        // Only the report id is bound. The table name is built by requireProfileTable.
        update("DELETE FROM " + tableName + " WHERE id = ?", reportId);
    }

    /**
     * @param profileId profile id
     * @throws Exception SQL error
     */
    public void deleteAllPumeReports(int profileId) throws Exception {
        String tableName = requireProfileTable("_reports", profileId);
        // There is no WHERE clause, so every row in this profile's report table is removed and the
        // table itself stays.
        update("DELETE FROM " + tableName);
    }

    /**
     * @param profileId profile id
     * @param orderByIdDesc true to select reports with descending order
     * @param limit report query limit value
     * @return legacy report rows from profile_N_reports
     * @throws Exception SQL error
     */
    public List<LegacyReportRecord> getLegacyReports(int profileId, boolean orderByIdDesc, Integer limit) throws Exception {
        String tableName = requireProfileTable("_reports", profileId);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName);
        // ORDER BY must come before LIMIT in the SQL, so this append has to come first.
        if (orderByIdDesc) {
            sql.append(" ORDER BY id DESC");
        }
        // A null, zero or negative limit adds no LIMIT clause, so all rows are returned. For
        // example, 5 gives at most five rows.
        if (limit != null && limit > 0) {
            sql.append(" LIMIT ?");
            return list(sql.toString(), legacyMapper(), limit);
        }
        return list(sql.toString(), legacyMapper());
    }

    /**
     * Both query branches share this mapper, so they map columns the same way.
     */
    private Query.ResultSetMapper<LegacyReportRecord> legacyMapper() {
        return rs -> {
            LegacyReportRecord r = new LegacyReportRecord();
            r.id = rs.getInt("id");
            r.examDate = rs.getString("exam_date");
            r.examStartTime = rs.getString("exam_start_time");
            r.examEndTime = rs.getString("exam_end_time");
            r.subjects = rs.getString("subjects");
            r.scores = rs.getString("scores");
            r.timeAllowed = rs.getString("time_allowed");
            r.timeUsed = rs.getString("time_used");
            r.examMode = rs.getString("exam_mode");
            r.examFilter = rs.getString("exam_filter");
            r.questionCount = rs.getString("question_count");
            r.totalScore = rs.getString("total_score");
            r.omittedQuestions = rs.getString("omitted_questions");
            r.correctQuestions = rs.getString("correct_questions");
            r.wrongQuestions = rs.getString("wrong_questions");
            return r;
        };
    }

    /**
     * Runs a raw query and returns its rows as column maps.
     *
     * @param queryString raw query string
     * @return processed result rows
     * @throws Exception SQL error
     */
    public List<Map<String, Object>> processLegacyQuery(String queryString) throws Exception {
        // The Query is closed when the block exits, after process() has built the row maps.
        try (Query query = query(queryString)) {
            return query.process();
        }
    }

    /**
     * @param profileId profile id
     * @param reportId report id
     * @throws Exception SQL error
     */
    public void deleteCurrentReport(int profileId, int reportId) throws Exception {
        // Same as deletePumeReport.
        deletePumeReport(profileId, reportId);
    }

    /**
     * @param profileId profile id
     * @throws Exception SQL error
     */
    public void deleteAllReports(int profileId) throws Exception {
        // Same as deleteAllPumeReports. Every report row for the profile is removed.
        deleteAllPumeReports(profileId);
    }
}
