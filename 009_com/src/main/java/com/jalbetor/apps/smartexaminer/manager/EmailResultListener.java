/*
 * Callback that learns after a send whether it succeeded, or receives the error message if it
 * failed.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface EmailResultListener{
	public void onSuccess();
	public void onFailure(String error);
}
