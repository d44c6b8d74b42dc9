/*
 * Orders values by their double values, so 2 comes before 10.5; any non-number sorts before any
 * number, and two non-numbers compare as equal.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.Comparator;

final class NumericComparator2 implements Comparator {
    private ExamineePanel2 owner;
    NumericComparator2(final ExamineePanel2 owner) {
		this.owner = owner;
	}
    @Override
    public final int compare(final Object o1, final Object o2) {
        if(o1 instanceof Number && o2 instanceof Number) {
            Number val1, val2;
            val1 = (Number)o1;
            val2 = (Number)o2;
            // Comparing as doubles lets Integer and Double cells mix: 3 and 3.0 give 0.
            return val1.doubleValue() == val2.doubleValue() ? 0 : val1.doubleValue() > val2.doubleValue() ? 1 : -1;
        } else if(!(o2 instanceof Number)) {
            return o1 instanceof Number ? 1 : 0;
        } else if(!(o1 instanceof Number)) {
            return -1;
        } else {
            return 0;
        }
    }
}
