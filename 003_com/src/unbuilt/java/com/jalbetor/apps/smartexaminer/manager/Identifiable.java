package com.jalbetor.apps.smartexaminer.manager;

/**
 * Provides a simple interface for obtaining the ID of an object.
 *
 */
public interface Identifiable {
	
	/**
	 * Returns the object's numeric ID. For Exam this is the examId.
	 */
	public long getId();
	
}	// End interface Identifiable
