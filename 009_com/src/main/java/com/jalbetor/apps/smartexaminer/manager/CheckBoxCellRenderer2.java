/*
 * Draws a table cell as a centered checkbox, ticked when the value equals Boolean.TRUE. If a
 * StudentPickerDialog was given, its buttons are refreshed on every render.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class CheckBoxCellRenderer2 extends DefaultTableCellRenderer {
  private JCheckBox checkBox;
  private StudentPickerDialog selectionHandler;
  
  public CheckBoxCellRenderer2() {
    this(null);
  }

  public CheckBoxCellRenderer2(StudentPickerDialog selectionHandler) {
    checkBox = new JCheckBox();
    this.selectionHandler = selectionHandler;
    // The shared renderer checkbox never takes keyboard focus.
    checkBox.setFocusable(false);
    checkBox.setHorizontalAlignment(SwingConstants.CENTER);
  }

  @Override
  public final Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Any other value, such as Boolean.FALSE or a string, leaves the box unticked.
    if (value.equals(Boolean.TRUE)) {
      checkBox.setSelected(true);
    } else {
      checkBox.setSelected(false);
    }
    if (selectionHandler != null) {
      selectionHandler.refreshButtons();
    }
    return checkBox;
  }
}
