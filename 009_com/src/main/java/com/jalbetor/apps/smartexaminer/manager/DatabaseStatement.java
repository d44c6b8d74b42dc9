/*
 * Opens a SQLite JDBC connection and prepares one statement on it, reporting failure through
 * isConnected and getError instead of throwing. Callers check isConnected before using
 * getStatement, then close it directly or through try-with-resources, which releases both
 * statement and connection.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class DatabaseStatement implements AutoCloseable {
    
    private PreparedStatement statement;
    
    private Connection connection;
    
    private String databaseName;
    
    private boolean connected;
    
    private Exception error;
    
    /**
     * Uses the application's local database path.
     */
    public DatabaseStatement(String query) {
        this(query, AppUtil.localDatabasePath);
    }
    
    private DatabaseStatement(String query, String databaseName) {
        this.databaseName = databaseName;
        try {
            Class.forName("org.sqlite.JDBC").newInstance();
            connection = DriverManager.getConnection(AppUtil.jdbcUrlPrefix + databaseName,
                    "", "");
            statement = connection.prepareStatement(query);
            connected = true;
        } catch (InstantiationException | IllegalAccessException
                | ClassNotFoundException | SQLException err) {
            // On failure the statement, and possibly the connection, stay null; the exception is
            // kept for getError.
            error = err;
            connected = false;
        }
    }
    
    public final boolean isConnected() {
        return connected;
    }
    
    public final Exception getError() {
        return error;
    }
    
    public final PreparedStatement getStatement() {
        return statement;
    }
    
    /**
     * Each close is tried on its own, so a null or failing statement still lets the connection
     * close; all errors are ignored.
     */
    public final void closeResources() {
        try {
            statement.close();
        } catch (Exception ignore) {}
        try {
            connection.close();
        } catch (Exception ignore) {}
    }

    @Override
    public final void close() {
        closeResources();
    }
}
