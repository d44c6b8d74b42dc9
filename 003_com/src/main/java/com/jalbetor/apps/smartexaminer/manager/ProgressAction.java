/*
 * Four constants named for log, progress maximum, progress value and status updates.
 */
package com.jalbetor.apps.smartexaminer.manager;

enum ProgressAction {
	SET_LOG, SET_PROGRESS_MAX_VALUE, SET_PROGRESS_VALUE, SET_STATUS;
}
