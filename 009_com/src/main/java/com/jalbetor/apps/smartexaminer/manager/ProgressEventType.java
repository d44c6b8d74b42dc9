/*
 * Kinds of progress update: log text, progress maximum, progress value, status.
 */
package com.jalbetor.apps.smartexaminer.manager;

enum ProgressEventType {
	SET_LOG,
	SET_PROGRESS_MAX_VALUE,
	SET_PROGRESS_VALUE,
	SET_STATUS;
	
}
