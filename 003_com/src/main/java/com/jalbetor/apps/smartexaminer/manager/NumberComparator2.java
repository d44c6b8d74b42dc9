/*
 * Orders table cell values numerically by their double values, placing any non-number before every
 * number and treating two non-numbers as equal.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.Comparator;

final class NumberComparator2 implements Comparator {
    NumberComparator2(ExamineePanel2 managerPanel) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        if (o1 instanceof Number && o2 instanceof Number) {
            Number n1 = (Number) o1;
            Number n2 = (Number) o2;
            if (n1.doubleValue() == n2.doubleValue()) {
                return 0;
            }
            return n1.doubleValue() > n2.doubleValue() ? 1 : -1;
        }
        // At least one side is not a Number here; for example compare(5, "a") returns 1 and
        // compare("a", 5) returns -1.
        if (!(o2 instanceof Number)) {
            return o1 instanceof Number ? 1 : 0;
        }
        return !(o1 instanceof Number) ? -1 : 0;
    }
}
