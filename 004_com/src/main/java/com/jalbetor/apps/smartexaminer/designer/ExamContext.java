/*
 * Empty type the builder dialog keeps as context; it may be null.
 */
package com.jalbetor.apps.smartexaminer.designer;

public interface ExamContext {
	
}
