package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts start at zero, and messages starts as an empty, growable list.
 */
public final class ImportResult {
	public int addedCount;
	public int skippedCount;
	public List messages;

	public ImportResult() {
		messages = new ArrayList();
	}
}
