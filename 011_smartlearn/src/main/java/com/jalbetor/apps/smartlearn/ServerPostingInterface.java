package com.jalbetor.apps.smartlearn;

/** Certain operations supported */
public interface ServerPostingInterface {
	public void retriveMessage(Util.ErrorContext errorContext);	// Receives the error message and performs a respective action
	/**
	 * Receives the reason text when posting stops before completion.
	 */
	public void interruptPosting(String reason);	// If interruption were to occur
}
