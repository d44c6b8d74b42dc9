/*
 * Orders table cell values so that numbers compare by their double value and any non-number sorts
 * before every number, with two non-numbers counted equal.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.Comparator;

/**
 * A {@code Comparator} used to sort numeric column values.
 * 
 */
final class NumericComparator implements Comparator {

	private ExamMappingPanel owner;

	/**
	 * Default constructor.
	 */
	NumericComparator(ExamMappingPanel examMappingPanel) {
		owner = examMappingPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object o1, Object o2) {
		if (o1 instanceof Number && o2 instanceof Number) {
			Number num1 = (Number)o1;
			Number num2 = (Number)o2;
			if (num1.doubleValue() == num2.doubleValue()) {
				return 0;
			}
			return num1.doubleValue() > num2.doubleValue() ? 1 : -1;
		}
		else if (!(o2 instanceof Number)) {
			// Reached when o2 is not a number: compare(5, "-") gives 1, while compare("-", "x")
			// gives 0.
			return o1 instanceof Number ? 1 : 0;
		}
		else if (!(o1 instanceof Number)) {
			return -1;
		}
		return 0;
	}
}
