package com.jalbetor.apps.smartexaminer.manager;

/*
 * Each ProgressEvent represents a unique event occurring on the progress bar.
 */
enum ProgressEvent {
	/**
	 * Each constant names which part of the progress display an update targets.
	 */
	SET_LOG,
	SET_PROGRESS_MAX_VALUE,
	SET_PROGRESS_VALUE,
	SET_STATUS,
}
