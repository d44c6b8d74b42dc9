package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start's login against the stock database (MariaDB on 127.0.0.1:8592, see README), loaded
 * statement by statement as Starter.deployDatabase does, into a database of its own.
 */
class LoginTest {
	private static final String DB = "smartexaminer_logintest";

	@BeforeAll
	static void deployStockDatabase() throws Exception {
		AppUtil.serverIp = "127.0.0.1";
		DatabaseQuery create = new DatabaseQuery("CREATE DATABASE IF NOT EXISTS " + DB, "information_schema", AppUtil.serverIp);
		assumeTrue(create.isConnected(), "MariaDB is not running on 127.0.0.1:8592");
		create.getStatement().executeUpdate();
		create.close();
		AppUtil.databaseName = DB;
		String stock = new String(Files.readAllBytes(new File(Starter.class.getResource("files/smartexaminer-stock.sql").toURI()).toPath()));
		DatabaseQuery query = new DatabaseQuery("SHOW TABLES");
		for (String statement : stock.split(";")) {
			if (!statement.trim().isEmpty()) {
				query.replaceSql(statement);
				assertTrue(query.isPrepared(), statement);
				query.getStatement().executeUpdate();
			}
		}
		query.close();
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		DatabaseQuery drop = new DatabaseQuery("DROP DATABASE IF EXISTS " + DB, "information_schema", AppUtil.serverIp);
		if (drop.isConnected()) {
			drop.getStatement().executeUpdate();
		}
		drop.close();
	}

	@Test
	void stockAdministratorLogsInAndAWrongPasswordIsRefused() {
		ImportResult wrong = Starter.authenticate("admin", "not-the-password");
		assertFalse(wrong.isSuccess());
		assertEquals("Username or Password is incorrect. Login Failed!", wrong.getMessage());

		ImportResult right = Starter.authenticate("Admin", "admin");
		assertTrue(right.isSuccess());
		assertEquals("admin", CurrentUser.username);
		assertTrue(CurrentUser.isAdmin());
	}
}
