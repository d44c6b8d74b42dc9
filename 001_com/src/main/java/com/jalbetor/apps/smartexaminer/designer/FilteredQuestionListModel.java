package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * Read-only list view over a shared question list, optionally narrowed to entries whose Integer
 * payload equals QuestionDownloadPanel.filterValue. Every entry must be a NamedValue with an
 * Integer payload, or the casts fail.
 */
final class FilteredQuestionListModel extends AbstractListModel {

	private ArrayList questions;
	private boolean filterByDelimiter;

	public FilteredQuestionListModel(ArrayList questions, boolean filterByDelimiter) {
		super();
		this.questions = questions;
		this.filterByDelimiter = filterByDelimiter;
	}

	@Override
	public final int getSize() {
		if (!filterByDelimiter)
			return questions.size();
		else {
			// only entries whose payload matches the current delimiter type are counted
			int size = 0;
			for (int i = 0; i < questions.size(); i++) {
				if (QuestionDownloadPanel.filterValue == ((Integer) ((NamedValue) questions.get(i)).getValue())
						.intValue())
					size++;
			}
			return size;
		}
	}

	public final void refresh() {
		fireContentsChanged(this, 0, getSize());
	}

	@Override
	public final Object getElementAt(int index) {
		if (!filterByDelimiter)
			return (NamedValue) questions.get(index);
		else {
			int count = 0;
			// Returns the nth matching entry. With payloads [D, X, D], where D is DELIMITER_TYPE,
			// index 1 yields the third entry. An index past the last match gives null.
			for (int i = 0; i < questions.size(); i++) {
				if (QuestionDownloadPanel.filterValue ==
						((Integer) ((NamedValue) questions.get(i)).getValue()).intValue())
					count++;
				if (count - 1 == index)
					return (NamedValue) questions.get(i);
			}
			return null;
		}
	}
}
