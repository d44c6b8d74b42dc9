package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.elements.ElementRow;

import java.util.Comparator;

/** Compares two items based on the index of their wrapped items. */
final class NestedIndexComparator implements Comparator {

	NestedIndexComparator(ExamDesignerPanel parent) {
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
		ElementRow left = (ElementRow)obj1;
		ElementRow right = (ElementRow)obj2;
		
		// Sorts ascending by the wrapped item's index. A null wrapped item throws
		// NullPointerException.
		return Integer.valueOf(left.getElement().getLevel()).compareTo(Integer.valueOf(right.getElement().getLevel()));
	}
}
