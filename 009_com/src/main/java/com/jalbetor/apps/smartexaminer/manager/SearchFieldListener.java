package com.jalbetor.apps.smartexaminer.manager;

import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filters the picker as the user types with a case-insensitive, literal match in any column. It
 * disables the bulk buttons while rows are hidden.
 */
final class SearchFieldListener implements DocumentListener
{
	private ExamineePickerDialog dialog;

	SearchFieldListener(ExamineePickerDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Attribute changes do not alter the text, so there is nothing to filter.
	 */
	public final void changedUpdate(DocumentEvent e) {}

	public final void insertUpdate(DocumentEvent e)
	{
		// performs filterring while typing
		// also resets filter when search field is empty
		String searchText = dialog.searchField.getText();

		if(searchText.trim().length() == 0)
		{
			dialog.rowSorter.setRowFilter(null);
		}

		else
		{
			// While typing, one non-blank character keeps the previous filter. At least two are
			// needed, e.g. "a" does nothing and "ab" filters.
			if(searchText.trim().length() > 1)
			{
				// Pattern.quote makes characters such as '.' literal. The untrimmed text is
				// matched.
				dialog.rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(searchText)));
			}
		}

		// disable select all button if there are any hidden rows
		if(dialog.examineeTable.getRowCount() != dialog.tableModel.getRowCount())
		{
			dialog.selectAllButton.setEnabled(false);
			dialog.deselectAllButton.setEnabled(false);
		}

		else
		{
			dialog.selectAllButton.setEnabled(true);
			dialog.deselectAllButton.setEnabled(true);
		}
	}

	public final void removeUpdate(DocumentEvent e)
	{
		// performs filterring while deleting/backspacing
		// also resets filter when search field is empty
		String searchText = dialog.searchField.getText();

		if(searchText.trim().length() == 0)
		{
			dialog.rowSorter.setRowFilter(null);
		}

		else
		{
			// On deletion, any non-blank text filters, including a single character.
			dialog.rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(searchText)));
		}

		// disable select all button if there are any hidden rows
		if(dialog.examineeTable.getRowCount() != dialog.tableModel.getRowCount())
		{
			dialog.selectAllButton.setEnabled(false);
			dialog.deselectAllButton.setEnabled(false);
		}

		else
		{
			dialog.selectAllButton.setEnabled(true);
			dialog.deselectAllButton.setEnabled(true);
		}
	}
}
