/*
 * Names the two output formats a report can take: PDF or Excel.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum ReportFormat {
	PDF, EXCEL
	
}
