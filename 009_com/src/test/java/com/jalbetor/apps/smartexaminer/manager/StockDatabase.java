package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A database of the tests' own on MariaDB (127.0.0.1:8592, see README), loaded from the stock
 * schema statement by statement as Starter.deployDatabase does; the tests skip without MariaDB.
 * The local settings (AppUtil.localDatabasePath) are a temporary copy of the shipped file.
 */
final class StockDatabase {
	static void deploy(String name, String... rows) throws Exception {
		AppUtil.serverIp = "127.0.0.1";
		if (AppUtil.localDatabasePath == null) { // the local settings file, as the start sets it: a copy of the shipped one
			File local = File.createTempFile("smexmanager", ".db3");
			local.deleteOnExit();
			Files.copy(new File(Starter.class.getResource("files/smexmanager.db3").toURI()).toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
			AppUtil.localDatabasePath = local.getPath();
		}
		drop(name); // left over from a run that stopped before its own drop
		DatabaseQuery create = new DatabaseQuery("CREATE DATABASE IF NOT EXISTS " + name, "information_schema", AppUtil.serverIp);
		assumeTrue(create.isConnected(), "MariaDB is not running on 127.0.0.1:8592");
		create.getStatement().executeUpdate();
		create.close();
		AppUtil.databaseName = name;
		String stock = new String(Files.readAllBytes(new File(Starter.class.getResource("files/smartexaminer-stock.sql").toURI()).toPath()));
		DatabaseQuery query = new DatabaseQuery("SHOW TABLES");
		for (String statement : (stock + ";" + String.join(";", rows)).split(";")) {
			if (!statement.trim().isEmpty()) {
				query.replaceSql(statement);
				assertTrue(query.isPrepared(), statement);
				query.getStatement().executeUpdate();
			}
		}
		query.close();
	}

	/** Runs statements on the current database. */
	static void run(String... statements) throws Exception {
		for (String statement : statements) {
			DatabaseQuery query = new DatabaseQuery(statement);
			query.getStatement().executeUpdate();
			query.close();
		}
	}

	/** The first column of the first row, as a number. */
	static long count(String sql) throws Exception {
		DatabaseQuery query = new DatabaseQuery(sql);
		java.sql.ResultSet rs = query.getStatement().executeQuery();
		long value = rs.next() ? rs.getLong(1) : -1;
		query.close();
		return value;
	}

	static void drop(String name) throws Exception {
		DatabaseQuery drop = new DatabaseQuery("DROP DATABASE IF EXISTS " + name, "information_schema", AppUtil.serverIp);
		if (drop.isConnected()) {
			drop.getStatement().executeUpdate();
		}
		drop.close();
	}
}
