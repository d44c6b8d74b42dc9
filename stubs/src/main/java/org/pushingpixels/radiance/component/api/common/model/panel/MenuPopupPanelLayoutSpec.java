/*
 * Stand-in for radiance-component (org.pushing-pixels, not served by the registry): columns and rows of a popup panel.
 * Plain Swing, only the members that SmartLearn's ribbon folder calls.
 */
package org.pushingpixels.radiance.component.api.common.model.panel;

public class MenuPopupPanelLayoutSpec {
    private final int columnCount;
    private final int visibleRowCount;

    public MenuPopupPanelLayoutSpec(int columnCount, int visibleRowCount) {
        this.columnCount = columnCount;
        this.visibleRowCount = visibleRowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getVisibleRowCount() {
        return visibleRowCount;
    }
}
