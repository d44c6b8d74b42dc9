package com.jalbetor.apps.smartexaminer.manager;

import java.util.Comparator;

/**
 * Orders table values by their double value, so Integer 3 and Double 3.0 compare as equal.
 */
final class NumericComparator2 implements Comparator {
    private ExamineePanel2 owner;
    NumericComparator2(final ExamineePanel2 owner) {
		this.owner = owner;
	}
    @Override
    public final int compare(final Object arg1, final Object arg2) {
        if(arg1 instanceof Number && arg2 instanceof Number) {
            Number val1, val2;
            val1 = (Number)arg1;
            val2 = (Number)arg2;
            return val1.doubleValue() == val2.doubleValue() ? 0 : val1.doubleValue() > val2.doubleValue() ? 1 : -1;
        } else if(!(arg2 instanceof Number)) {
            return arg1 instanceof Number ? 1 : 0;
        } else if(!(arg1 instanceof Number)) {
            return -1;
        } else {
            return 0;
        }
    }
}
