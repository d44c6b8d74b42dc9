package com.jalbetor.apps.smartexaminer.manager;

/**
 * The kind of a manager account: app_users.account_type holds 9 for ADMIN and 1 for REGULAR.
 */
public enum AccountType {
	ADMIN,
	REGULAR
}
