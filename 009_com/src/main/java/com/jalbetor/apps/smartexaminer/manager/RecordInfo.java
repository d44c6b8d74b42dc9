/*
 * Mutable holder of a timestamp, row and column index, and value.
 */
package com.jalbetor.apps.smartexaminer.manager;

public final class RecordInfo {
	public long timestamp;
	public int rowIndex;
	public int columnIndex;
	public String value;
}
