/*
 * Sorts SelectionToolbarPanel objects by getRotation in ascending order. For rotations 90 and 0
 * the result is positive, so the panel with 0 comes first. Boxing to Integer lets compareTo give
 * the order directly.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.Comparator;

import com.jalbetor.apps.smartexaminer.designer.elements.SelectionToolbarPanel;

final class GroupOrderComparator implements Comparator {
    GroupOrderComparator(ExamDesignerPanel designerPanel) {
    }

    @Override
    public final int compare(Object object, Object object2) {
        SelectionToolbarPanel toolbarPanel = (SelectionToolbarPanel) object;
        SelectionToolbarPanel toolbarPanel2 = (SelectionToolbarPanel) object2;
        SelectionToolbarPanel toolbarPanel3 = toolbarPanel;
        Integer n = toolbarPanel.getRotation();
        return n.compareTo(toolbarPanel2.getRotation());
    }
}
