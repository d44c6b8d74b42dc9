/*
 * Loads the SQLite driver, opens a JDBC connection and prepares one statement in the constructor,
 * storing any failure instead of throwing it. Callers should check isConnected before using
 * getStatement, read the error after a failure, and call close when done.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class SqliteQuery {
	private String databaseName;
	private Connection connection;
	private PreparedStatement statement;
	private Exception error;
	private boolean connected;
	
	public SqliteQuery(String sql){
		this(sql, AppState.defaultString);
	}
	
	private SqliteQuery(String sql, String databaseName){
		this.databaseName = databaseName;
		try {
			// Loading the driver class by name lets DriverManager resolve the URL built on the
			// next line.
			Class.forName("org.sqlite.JDBC").newInstance();
			this.connection = DriverManager.getConnection(AppState.jdbcUrlPrefix + this.databaseName, "", "");
			this.statement = this.connection.prepareStatement(sql);
			this.connected = true;
			
		} catch (InstantiationException | IllegalAccessException
				| ClassNotFoundException | SQLException e) {
			this.error = e;
			this.connected = false;
		}
	}
	
	public final boolean isConnected(){ return this.connected; }
	public final Exception getError(){ return this.error; }
	public final PreparedStatement getStatement(){ return this.statement; }
	public final String getErrorMessage(){ return this.error.getMessage(); }
	
	
	/**
	 * Each close call is guarded on its own. A failure, or a field left unset by a failed
	 * constructor, cannot keep the connection from being closed or reach the caller.
	 */
	public final void close(){
		try {
			this.statement.close();
		} catch (Exception e){}
		try {
			this.connection.close();
		} catch (Exception e){}
	}
}
