/*
 * Holds the multi-select variant of the option settings table. It adds a "Partial Scoring" row
 * after the base properties and keeps the correct answers as a comma-joined list of letters. Edits
 * to either value pass through setPropertyValue, which reuses the inherited updating flag to
 * ignore re-entrant calls. It marks the project modified only when the stored value actually
 * changes.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public final class MultiSelectSettings extends QuestionOptionsTableModel {
	/**
	 * Extra row labels shown after the inherited properties; their count is what getCount adds to
	 * the base count.
	 */
	String[] optionLabels = { "Partial Scoring" };
	String correctOptions;
	boolean partialScoring;

	public MultiSelectSettings(DesignerContext currentDesign) {
		super(currentDesign);
		resetDefaults();
		propertyLabels[1] = "Correct Options";
		correctOptions = "";
		partialScoring = false;
		loadSettings();
		// Runs after loadSettings, so when prepopulation is on this preference decides
		// partialScoring.
		if (Settings.getInstance().isShouldPrepopulate()) {
			partialScoring = Settings.getInstance().isMultiSelectPartialScoring();
		}
		syncOptionRows();
	}
	
	@Override
	public final int getCount() {
		return(super.getCount() + optionLabels.length);
	}

	@Override
	public final Object getPropertyValue(int propertyId, int tableIndex) {
		if (tableIndex == 0 && propertyId == super.getCount())
			return (optionLabels[getCount() - propertyId - 1]);
		if (tableIndex == 1) {
			if (propertyId == 1)
				return (correctOptions);
			if (propertyId == super.getCount())
				return (partialScoring);
		}
		return (super.getPropertyValue(propertyId, tableIndex));
	}

	@Override
	public final void setPropertyValue(int propertyId, Object value) {
		// Drops any call made while this model is already applying a change.
		if (updating)
			return;
		try {
			updating = true;
			if (propertyId == 1) {
				// Keep only single letters that refer to an existing option
				String[] temp = value.toString().trim().toUpperCase().split("\\,");
				ArrayList<String> tempList = new ArrayList<String>();
				for (String s : temp) {
					s = s.replaceAll("[^A-Z]", "").trim();
					if (s.length() != 1)
						continue;
					// A letter is kept only when AppState.indexOfLetter gives an index below the
					// current optionCount.
					if (AppState.indexOfLetter(s.charAt(0)) < optionCount)
						tempList.add(s);
				}
				String t = tempList.isEmpty() ? "" : StringUtil.join(tempList, ",");
				// Compares before assigning so that re-entering an unchanged list does not mark
				// the project modified.
				if (!correctOptions.equals(t.toString()))
					AppState2.markProjectModified();
				correctOptions = t.toString();
				return;
			}
			if (propertyId == super.getCount()) {
				if (partialScoring != value.toString().equalsIgnoreCase("yes"))
					AppState2.markProjectModified();
				partialScoring = value.toString().equalsIgnoreCase("yes");
				return;
			}
		} finally {
			updating = false;
		}
		// Other property ids reach here after the finally block has already cleared updating.
		super.setPropertyValue(propertyId, value);
	}

	@Override
	protected final void validateCorrectOption() {
		// Applies the same letter filter to the stored list against the current optionCount, but
		// without marking the project modified.
		String[] temp = correctOptions.trim().toUpperCase().split("\\,");
		ArrayList<String> tempList = new ArrayList<String>();
		for (String s : temp) {
			s = s.replaceAll("[^A-Z]", "").trim();
			if (s.length() != 1)
				continue;
			if (AppState.indexOfLetter(s.charAt(0)) < optionCount)
				tempList.add(s);
		}
		correctOptions = tempList.isEmpty()? "" : StringUtil.join(tempList, ",");
	}
}
