package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		StockDatabase.deploy(DB);
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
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
