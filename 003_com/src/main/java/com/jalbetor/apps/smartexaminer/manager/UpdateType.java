/*
 * Kinds of UI update an import worker publishes through LabeledValue messages.
 */
package com.jalbetor.apps.smartexaminer.manager;

enum UpdateType {
	SET_LOG,
	SET_PROGRESS_MAX_VALUE,
	SET_PROGRESS_VALUE,
	SET_STATUS
}
