/*
 * Holder for one workspace row: name, code, database and creation timestamp.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class WorkspaceInfo {
	String name, code, database;
	long timestamp;
}
