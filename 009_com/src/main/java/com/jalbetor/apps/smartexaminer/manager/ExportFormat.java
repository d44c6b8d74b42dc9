/*
 * Declares two constants, PDF and EXCEL, for code that must pick one of these two formats.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum ExportFormat {
    PDF, EXCEL
}
