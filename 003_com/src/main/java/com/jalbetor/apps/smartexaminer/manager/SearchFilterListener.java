/*
 * Live-filters the picker's table as the search field's text changes. The text becomes a
 * case-insensitive regex row filter on the picker's shared rowSorter, and Select All / Deselect
 * All are disabled while any row is hidden by the filter.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SearchFilterListener implements DocumentListener {

	private ExamineePicker picker;
	
	SearchFilterListener(ExamineePicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void changedUpdate(DocumentEvent de) { }

	@Override
	public final void insertUpdate(DocumentEvent de) {
		String text = picker.searchField.getText();
		// Blank or whitespace-only text removes the filter, so every row is shown.
		if (text.trim().length() == 0) {
			picker.rowSorter.setRowFilter(null);
		} else if (text.trim().length() > 1) {
			// The text is used as a regular expression; text that is not a valid one, like "(",
			// is matched literally. "(?i)" makes matching case-insensitive.
			try {
				picker.rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + text));
			} catch (PatternSyntaxException e) {
				picker.rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
			}
		}
		
		// examineeTable.getRowCount() counts the rows left after filtering, while the model counts
		// all rows. A difference means some rows are hidden; for example, 3 of 10 shown disables
		// both buttons.
		if(picker.examineeTable.getRowCount() != picker.tableModel.getRowCount()){
			picker.selectAllButton.setEnabled(false);
			picker.deselectAllButton.setEnabled(false);
		} else {
			picker.selectAllButton.setEnabled(true);
			picker.deselectAllButton.setEnabled(true);
		}
	}

	@Override
	public final void removeUpdate(DocumentEvent de) {
		String text = picker.searchField.getText();
		// Unlike insertUpdate, which keeps the previous filter when the trimmed text is one
		// character, a removal refilters on any text that is not blank.
		if (text.trim().length() == 0) {
			picker.rowSorter.setRowFilter(null);
		} else {
			try {
				picker.rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + text));
			} catch (PatternSyntaxException e) {
				picker.rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
			}
		}
		
		if(picker.examineeTable.getRowCount() != picker.tableModel.getRowCount()){
			picker.selectAllButton.setEnabled(false);
			picker.deselectAllButton.setEnabled(false);
		} else {
			picker.selectAllButton.setEnabled(true);
			picker.deselectAllButton.setEnabled(true);
		}
	}

}
