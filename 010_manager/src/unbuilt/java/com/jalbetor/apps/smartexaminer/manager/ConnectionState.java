/*
 * Named connection states; ConnectionServer compares an examinee's connectionState attribute with
 * their names.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum ConnectionState {
	CONNECTED,
	READY,
	RUNNING,
	DISCONNECTED,
	FINISHED;
}
