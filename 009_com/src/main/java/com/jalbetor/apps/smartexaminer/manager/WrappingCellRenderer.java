/*
 * Cell renderer for the report table. When autoSize is false, it measures the wrapped text of each
 * rendered cell and sets that row's height to fit, using minHeight as the lower bound.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.View;

final class WrappingCellRenderer extends TextAreaCellRenderer {
    
    private boolean autoSize;
    
    private int minHeight;
    
    private ReportViewFrame owner;
    
    WrappingCellRenderer(ReportViewFrame owner, boolean autoSize,
            int minHeight) {
        super();
        this.owner = owner;
        this.autoSize = autoSize;
        this.minHeight = minHeight;
    }
    
    @Override
    public final Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        if (!autoSize) {
            // Grow the row so the wrapped text fits.
            JTextArea area = (JTextArea) component;
            Insets insets = area.getInsets();
            // The root view's first child lays out the text at the area's current width, so its Y
            // span is the wrapped height.
            View view = area.getUI().getRootView(area).getView(0);
            int textHeight = (int) view.getPreferredSpan(View.Y_AXIS)
                    + insets.top + insets.bottom;
            // For example, minHeight 16, text 45 high and 1 pixel of spacing give 46, while text
            // 10 high gives 16.
            int max = Math.max(minHeight, textHeight
                    + table.getIntercellSpacing().height);
            // Setting the height only when it differs avoids a relayout and repaint on every
            // render.
            if (table.getRowHeight(row) != max) {
                table.setRowHeight(row, max);
            }
        }
        return component;
    }
}
