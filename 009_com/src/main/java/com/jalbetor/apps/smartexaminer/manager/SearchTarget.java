/*
 * Kinds of record the dialog searches for or attaches results to.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum SearchTarget
{
	EXAM, GROUP, EXAMINEE
}
