package com.jalbetor.apps.smartexaminer.designer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Holds a SQLite connection together with a prepared statement
 */
public final class SqliteDatabase
{

	/**
	 * Constructor which opens the default database
	 * 
	 * @param sql the sql statement to use
	 */
	public SqliteDatabase(String sql)
	{
		this(sql, AppState.databasePath);
	}

	/**
	 * Constructor which opens a different database
	 * 
	 * @param sql the sql statement to use
	 * @param path
	 */
	private SqliteDatabase(String sql, String path)
	{
		this.path = path;
		
		try
		{
			// Loading the driver class registers it with DriverManager before the connection is
			// requested.
			Class.forName("org.sqlite.JDBC").newInstance();
			connection = DriverManager.getConnection(AppState.jdbcUrlPrefix + this.path, "", "");
			statement = connection.prepareStatement(sql);
			open = true;
		}
		catch (IllegalAccessException | InstantiationException | ClassNotFoundException | SQLException ex)
		{
			// The constructor never throws; callers must check isOpen, and getError holds the
			// cause.
			error = ex;
			open = false;
		}		
	}
	
	/**
	 * @return <code>true</code> when the database
	 * connection and statement were successfully created
	 */
	public final boolean isOpen()
	{
		return open;
	}
	
	/* Set when the connection and statement were created */
	private boolean open;
	
	/**
	 * @return the error that occurred when initializing the
	 * database or <code>null</code>
	 */
	public final Exception getError()
	{
		return error;
	}
	
	/* Reference to the error instance */
	private Exception error;
	
	/* The path of the database */
	private String path;
	
	/**
	 * @return the prepared statement
	 */
	public final PreparedStatement getStatement()
	{
		return statement;
	}
	
	/* Reference to the prepared statement */
	private PreparedStatement statement;
	
	public final String getErrorMessage()
	{
		// Only valid after a failed open, since error stays null otherwise.
		return error.getMessage();
	}
	
	/**
	 * Represents a connection to the database
	 */
	private Connection connection;
	
	/**
	 * Closes the database connection and the statement
	 */
	public final void close()
	{
		// Each close is tried on its own so that a failure on the statement, or a null left by a
		// failed open, still lets the connection close.
		try
		{
			statement.close();
		}
		catch (Exception ex)
		{
		}
		
		try
		{
			connection.close();
		}
		catch (Exception ex)
		{
		}
	}
}
