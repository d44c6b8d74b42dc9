package com.jalbetor.apps.smartlearn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A function-based query wrapper.
 * <p>
 * This class is targeted at:
 * <ul>
 * <li>Processing a query once</li>
 * <li>Processing a query once with different parameter values</li>
 * </ul>
 */
public class Query implements AutoCloseable {

	private PreparedStatement ps;
	private Connection con;
	/**
	 * True only after a statement was prepared successfully; every execute path checks it through
	 * ensureOpenStatement.
	 */
	private boolean isConnected;
	private Exception e;
	private String sqlitePath;
	
	/**
	 * Initializes the Query object with the given query against {@link Util#SQLitePath}.
	 * 
	 * @param query Pure query
	 */
	public Query(String query) {
		this(query, Util.SQLitePath);
	}
	
	/**
	 * Initializes a Query object with the given query against a given database path.
	 * @param query pure query
	 * @param path specified path of database
	 */
	public Query(String query, String path) {
		sqlitePath = path;
		processQuery(query);
	}
	
	/**
	 * Called to actually setup the JDBC driver and setup the statement for use.
	 * @param query the query to be set up
	 */
	private void processQuery(String query)  {
		try {
			// Loads the SQLite driver so DriverManager can resolve Util.DB_URL; failures are
			// stored in e rather than thrown, so callers must check isConnected() or
			// getException().
			Class.forName("org.sqlite.JDBC").newInstance();
			con = DriverManager.getConnection(Util.DB_URL + sqlitePath, "", "");
			setQuery(query);
		}
		catch(IllegalAccessException | InstantiationException | ClassNotFoundException | SQLException ex) {
			e = ex;
			isConnected = false;
		
		}	
		
	}
	
	
	/**
	 * A failure clears isConnected, so later executions throw until a valid query is set; when the
	 * connection never opened, con is null and the resulting exception is recorded.
	 */
	public void setQuery(String query) {
		try{
			closeQuietly(ps);
			ps = con.prepareStatement(query);
			isConnected = true;
			e = null;
		}
		catch(Exception ex) {
			e = ex;
			isConnected = false;
		}	

	}
	
	/**
	 * Each row becomes a map keyed by column name; duplicate column names collapse into one entry.
	 */
	public List<Map<String, Object>> process(Object[] params) throws Exception {
		return process(new ResultSetMapper<Map<String, Object>>() {
			
			public Map<String, Object> map(ResultSet rs) throws Exception {
				Map<String, Object> row = new HashMap<>();
				ResultSetMetaData metaData = rs.getMetaData();
				int columnCount = metaData.getColumnCount();
				for (int i = 1; i <= columnCount; i++) {
					String column = metaData.getColumnName(i);
					row.put(column, rs.getObject(column));
				}
				return row;
			}
		}, params);
	}
	
	/**
	 * The list is created per call, so an empty result gives an empty list, never null.
	 */
	public <T> List<T> process(ResultSetMapper<T> mapper, Object... params) throws Exception {
		List<T> data = new ArrayList<>();
		
		return withResultSet(params, new ResultSetHandler<List<T>>() {
			
			public List<T> handle(ResultSet rs) throws Exception {
				while(rs.next()) { //must navigate to the first row
					data.add(mapper.map(rs));
				}
				return data;
			}
		});
	}
	
	/**
	 * Returns null when the query yields no rows; rows after the first are ignored.
	 */
	public <T> T processOne(ResultSetMapper<T> mapper, Object... params) throws Exception {
		return withResultSet(params, new ResultSetHandler<T>() {
			
			public T handle(ResultSet rs) throws Exception {
				if (!rs.next()) { //must navigate to the first row
					return null;
				}
				return mapper.map(rs);
			}
		});
	}
	
	/**
	 * Executes the query and passes the {@link ResultSet} to the given handler while in scope.
	 * <p>
	 * Using this method enables the <code>try-with-resources</code> pattern internally without leaking {@code ResultSet}.
	 * 
	 * @param params
	 * @param handler
	 */
	public <T> T withResultSet(Object[] params, ResultSetHandler<T> handler) throws Exception {
		// Parameters are bound on the shared statement before executing, and the result set closes
		// when the handler returns, so the handler must not keep it.
		ensureOpenStatement();
		bindParameters(params);
		try (ResultSet rs = ps.executeQuery()) {
			return handler.handle(rs);
		}
	}
	
	/**
	 * Similar to executing an update query. Returns affected row count.
	 * 
	 * @param params Internal values
	 * @return {@code executeUpdate()} JDBC result
	 * @throws SQLException
	 */
	public int withUpdate(Object... params) throws SQLException {
		ensureOpenStatement();
		bindParameters(params);
		return ps.executeUpdate();
	}

	public int executeUpdate(Object... params) throws SQLException {
		ensureOpenStatement();
		bindParameters(params);
		return ps.executeUpdate();
	}

	/**
	 * Also rejects a connection closed through disconnect() or elsewhere.
	 */
	private void ensureOpenStatement() throws SQLException {
		if (!isConnected || ps == null || con == null || con.isClosed()) {
			throw new SQLException("Statement is closed");
		}
	}

	/**
	 * JDBC indices are 1-based, so params[0] binds to the first "?"; null params leave earlier
	 * bindings in force on the reused statement.
	 */
	private void bindParameters(Object[] params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
	}
	
	/**
	 * Executes the query with the provided list of values.
	 * @param value
	 * @return Process execution result
	 * @throws Exception
	 */
	public List<Map<String, Object>> process(List value) throws Exception {
		// A null list binds nothing, so the statement runs with whatever parameters were bound
		// last.
		return process(value != null ? value.toArray() : null);	
	}
	
	
	public List<Map<String, Object>> process() throws Exception{
		return process((List)null);
	}
	
	/**
	 * indicates whether there is a connection to the database or not
	 * @return boolean
	 */
	public boolean isConnected() {
		return isConnected;
	}
	
	public Exception getException() {
		return e;
	}
	
	public PreparedStatement getPS() {
		return ps;
	}
	
	public Optional<String> getOptionalErrorMessage() {
		if (e == null) {
			return Optional.empty();
		}

		return Optional.ofNullable(e.getMessage())
				.filter(message -> !message.trim().isEmpty());
	}

	/**
	 * Returns a displayable exception message.
	 * <p>
	 * <code>Exception</code> messages are commonly <code>null</code>. This method
	 * provides a safe fallback without changing {@link #getException()}.
	 * 
	 * @return Exception message or exception class name
	 */
	public String getErrorMessage() {
		if (e == null) {
			// Empty only when no error has been recorded.
			return "";
		}
		return getOptionalErrorMessage().orElse(e.getClass().getSimpleName());
	}
	
	public void disconnect() {
		closeQuietly(ps);
		closeQuietly(con);
		isConnected = false;
	}

	/**
	 * Close failures are swallowed so the connection is still closed after a failing statement
	 * close and isConnected is always cleared.
	 */
	private void closeQuietly(AutoCloseable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
		}
	}

	@Override
	public void close() {
		disconnect();
	}

	public interface ResultSetHandler<T> {
		T handle(ResultSet rs) throws Exception;
	}

	public interface ResultSetMapper<T> {
		T map(ResultSet rs) throws Exception;
	}
}
