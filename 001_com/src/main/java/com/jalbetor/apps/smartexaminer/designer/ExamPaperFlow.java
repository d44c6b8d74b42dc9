/*
 * Three paper flow options, each shown with a formatted, underscore-free label.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum ExamPaperFlow {
	FORCE_CONTINUOUS,
	CLIENT_CONTROLLED,
	SERVER_CONTROLLED;
		   
	public final String toString(){
		return AppState.formatName(super.toString().replace('_', ' '));
	}

}
