/*
 * Opens a MySQL connection over JDBC to the configured host, port and database and, by default,
 * prepares one scroll-insensitive, read-only statement for the given SQL. Constructor failures are
 * not thrown. They leave isConnected or isPrepared false and keep the exception in getError, so
 * callers check those flags before using getStatement. withSql replaces the SQL and prepares it
 * again on the same connection, and close, also usable from try-with-resources, closes the
 * statement and the connection.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class SqlQuery implements AutoCloseable {
    private Connection connection;
    private boolean connected;
    private boolean prepared;
    private PreparedStatement statement;
    private Exception error;
    private String sql;

    private SqlQuery(String sql, boolean prepare, String db) {
        this.sql = sql;
        prepared = false;
        connected = false;
        try {
            try {
                // Loading the driver class registers it with DriverManager; if instantiating it
                // fails, plain loading is tried, and if the class is absent that throws into the
                // outer catch.
                Class.forName("com.mysql.cj.jdbc.Driver").newInstance();
            } catch (Exception ex) {
                Class.forName("com.mysql.cj.jdbc.Driver");
            }
            // The URL turns SSL off and sets the server timezone to UTC.
            connection = DriverManager.getConnection("jdbc:mysql://" + AppUtil.localDatabasePath + ":" + AppUtil.databasePort + "/" + db + "?" + "useSSL=false&serverTimezone=UTC", "DB_USER", "DB_PASSWORD");
            connected = true;
            // With prepare false, the caller must call prepare, after setSql if needed, before
            // getStatement returns a statement.
            if (!prepare) {
                return;
            }
            prepare();
        } catch (Exception ex) {
            // Covers driver loading and connecting; failures inside prepare set their own flags.
            connected = false;
            error = ex;
        }
    }

    public SqlQuery(String sql, boolean prepare) {
        this(sql, prepare, AppUtil.appName);
    }

    public SqlQuery(String sql, String db) {
        this(sql, true, db);
    }

    public SqlQuery(String sql) {
        this(sql, true);
    }

    public final void prepare() {
        try {
            statement = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            prepared = true;
        } catch (Exception ex) {
            // Failures are recorded, not thrown, so callers check isPrepared.
            error = ex;
            prepared = false;
        }
    }

    /**
     * Changes only the text; the statement is not rebuilt until prepare is called.
     */
    public final void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Closes the old statement first, ignoring close errors, then prepares the new SQL on the same
     * connection and returns this for chaining; without a connection, prepare records the failure
     * and isPrepared turns false.
     */
    public final SqlQuery withSql(String sql) {
        this.sql = sql;
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (Exception e) {

        }
        prepare();
        return this;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final boolean isPrepared() {
        return prepared;
    }

    public final PreparedStatement getStatement() {
        return statement;
    }

    public final Exception getError() {
        return error;
    }

    public final Connection getConnection() {
        return connection;
    }

    /**
     * Each close is tried separately, so a failing or missing statement does not stop the
     * connection from closing.
     */
    public final void closeResources() {
        try {
            statement.close();
        } catch (Exception e) {

        }
        try {
            connection.close();
        } catch (Exception e) {

        }
    }

    @Override
    public final void close() {
        closeResources();
    }
}
