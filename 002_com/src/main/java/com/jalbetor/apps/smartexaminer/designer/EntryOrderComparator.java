/*
 * Orders ElementRow objects by their element's level, lowest first. For levels 2 and 5 the result
 * is negative, so level 2 sorts first. Any other object type fails the cast.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.Comparator;

import com.jalbetor.apps.smartexaminer.designer.elements.ElementRow;

final class EntryOrderComparator implements Comparator {
    EntryOrderComparator(ExamDesignerPanel designerPanel) {
    }

    @Override
    public final int compare(Object object, Object object2) {
        ElementRow elementRow = (ElementRow) object;
        ElementRow elementRow2 = (ElementRow) object2;
        ElementRow elementRow3 = elementRow;
        Integer n = elementRow.getElement().getLevel();
        return n.compareTo(elementRow2.getElement().getLevel());
    }
}
