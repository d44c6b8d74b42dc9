/*
 * Opens a MySQL connection over JDBC and can prepare one scrollable, read-only statement for a SQL
 * string. Failures are stored, not thrown: the constructor and prepare put the exception in error
 * and leave connected or prepared false, so callers check isConnected or isPrepared and then
 * getError. The public constructors take the database name and host from AppUtil by default.
 * release, which close also runs for try-with-resources, closes the statement and the connection
 * and ignores any failure.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public final class DatabaseQuery implements AutoCloseable{
	private Connection connection;
	private PreparedStatement statement;
	private String sql;
	private boolean prepared;
	private boolean connected;
	private Exception error;
	private DatabaseQuery(String query,boolean shouldPrepare,String dbname,String ipAddress){
		sql = query;
		prepared = false;
		connected = false;
		try{
			try{Class.forName("com.mysql.cj.jdbc.Driver").newInstance();}catch(Exception e){Class.forName("com.mysql.cj.jdbc.Driver");}
			connection = DriverManager.getConnection("jdbc:mysql://"+ipAddress+":"+AppUtil.databasePort+"/"+dbname+"?useSSL=false&serverTimezone=UTC", "DB_USER", "DB_PASSWORD");
			connected = true;
			if(shouldPrepare)
				prepare();
		}catch(Exception e){
			connected = false;
			error = e;
		}
	}
	public DatabaseQuery(String query,boolean shouldPrepare){
		this(query,shouldPrepare,AppUtil.databaseName,AppUtil.serverIp);
	}
	public DatabaseQuery(String query,String dbname,String ipAddress){
		this(query,true,dbname,ipAddress);
	}
	public DatabaseQuery(String query){
		this(query,true);
	}
	public final boolean prepare(){
		try{
			statement = connection.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			prepared = true;
		}catch(Exception e){
			error = e;
			prepared = false;
		}
		return prepared;
	}
	/**
	 * Only the text is stored here; getStatement still returns the old statement until prepare
	 * runs again, which replaceSql does after it closes the old statement.
	 */
	public final void setSql(String query){
		sql = query;
	}
	public final DatabaseQuery replaceSql(String query){
		sql = query;
		try{
			statement.close();
		}catch(Exception e){};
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
	public final void release(){
		try{
			statement.close();
		}catch(Exception e){};
		try{
			connection.close();
		}catch(Exception e){};
	}
	@Override
	public final void close(){
		release();
	}
}
