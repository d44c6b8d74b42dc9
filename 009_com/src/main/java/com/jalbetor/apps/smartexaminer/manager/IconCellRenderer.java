/*
 * Table renderer that ignores the cell value and always shows the same checkbox icon, drawn with
 * the table header's cell border from the look-and-feel defaults.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.table.TableCellRenderer;

public final class IconCellRenderer extends JLabel implements
    TableCellRenderer {

  private StudentPickerDialog selectionHandler;

  public IconCellRenderer(StudentPickerDialog selectionHandler) {
    this.selectionHandler = selectionHandler;
  }

  @Override
  public final Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    removeAll();
    // The path is resolved against this class's package, and the icon is loaded again on every
    // render call.
    setIcon(new ImageIcon(getClass().getResource("files/images/checkbox_icon.png")));
    LookAndFeel.installBorder(this, "TableHeader.cellBorder");
    return this;
  }

}
