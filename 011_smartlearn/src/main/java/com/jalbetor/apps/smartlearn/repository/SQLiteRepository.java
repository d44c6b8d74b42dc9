/*
 * Base class for SQLite data access. A subclass fixes the database path at construction,
 * defaulting to Util.SQLitePath, and then runs statements through update, list and one. Each of
 * these builds a new Query for that path and closes it in try-with-resources once its single
 * statement is done, so no connection state carries from one call to the next. The two static
 * guards check table names before they are joined into SQL text, because bound parameters can
 * carry only values and not identifiers.
 */
package com.jalbetor.apps.smartlearn.repository;

import com.jalbetor.apps.smartlearn.Query;
import com.jalbetor.apps.smartlearn.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SQLiteRepository {
    private final String sqlitePath;

    protected SQLiteRepository() {
        this(Util.SQLitePath);
    }

    protected SQLiteRepository(String sqlitePath) {
        this.sqlitePath = sqlitePath;
    }

    protected Query query(String sql) {
        return new Query(sql, sqlitePath);
    }

    protected int update(String sql, Object... params) throws SQLException {
        try (Query query = query(sql)) {
            return query.executeUpdate(params);
        }
    }

    protected <T> List<T> list(String sql, Query.ResultSetMapper<T> mapper, Object... params) throws Exception {
        try (Query query = query(sql)) {
            return query.process(mapper, params);
        }
    }

    protected <T> T one(String sql, Query.ResultSetMapper<T> mapper, Object... params) throws Exception {
        try (Query query = query(sql)) {
            return query.processOne(mapper, params);
        }
    }

    /**
     * A null name or any name missing from the allowlist fails with IllegalArgumentException.
     */
    protected static String requireAllowedTable(String tableName, Set<String> allowlist) {
        if (tableName == null || !allowlist.contains(tableName)) {
            throw new IllegalArgumentException("Table not allowed: " + tableName);
        }
        return tableName;
    }

    /**
     * Ids of zero or below are rejected; the suffix must be one of five fixed values. For example,
     * suffix "_reports" and id 3 give "profile_3_reports", and an empty suffix gives "profile_3".
     */
    protected static String requireProfileTable(String suffix, int profileId) {
        if (profileId <= 0) {
            throw new IllegalArgumentException("Invalid profile id");
        }
        Set<String> allowedSuffixes = new HashSet<>();
        allowedSuffixes.add("");
        allowedSuffixes.add("_reports");
        allowedSuffixes.add("_timings");
        allowedSuffixes.add("_topic_reports");
        allowedSuffixes.add("_subject_reports");
        if (!allowedSuffixes.contains(suffix)) {
            throw new IllegalArgumentException("Invalid profile table suffix: " + suffix);
        }
        return "profile_" + profileId + suffix;
    }

    /**
     * Standard JDBC getInt returns 0 for an SQL NULL column.
     */
    protected static int readCount(ResultSet rs, String key) throws SQLException {
        return rs.getInt(key);
    }
}
