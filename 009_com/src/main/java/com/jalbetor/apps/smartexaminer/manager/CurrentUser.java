package com.jalbetor.apps.smartexaminer.manager;

/**
 * The account that logged in (set by Starter.authenticate from its app_users row).
 */
public final class CurrentUser {
	public static int id;
	public static String username, password, firstName, lastName;
	public static AccountType accountType = AccountType.REGULAR;

	private CurrentUser() {
	}

	public static boolean isAdmin() {
		return accountType == AccountType.ADMIN;
	}
}
