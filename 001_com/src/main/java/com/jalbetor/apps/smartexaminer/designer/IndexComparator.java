package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.elements.SelectionToolbarPanel;

import java.util.Comparator;

/** Compares two items based on their index. */
final class IndexComparator implements Comparator {

	IndexComparator(ExamDesignerPanel parent) {
		super();
	}

	/** Compares two objects to see if the first (left side parm) is less than,
	 * greater than, or equal to the second.
	 * 
	 * @param obj1 The left side of the operation.
	 * @param obj2 The right side of the operation.
	 * 
	 * @return -1 less than, 0 equal to, 1 greater than.
	 */
	@Override
	public final int compare(Object obj1, Object obj2) {
		SelectionToolbarPanel left = (SelectionToolbarPanel)obj1;
		SelectionToolbarPanel right = (SelectionToolbarPanel)obj2;
		
		// Sorts ascending by getRotation(). Arguments that are not SelectionToolbarPanel throw
		// ClassCastException.
		return Integer.valueOf(left.getRotation()).compareTo(Integer.valueOf(right.getRotation()));
	}
}
