/*
 * Renders JTable cells with a single reused JLabel. ImageIcon and URL values are shown as icons,
 * anything else as text, with odd rows striped and selected rows in selection colours. A JList
 * created once supplies the look-and-feel's default foreground, background and selection colours.
 * When built with RIGHT alignment, numeric values are redisplayed with at most one decimal place.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class ObjectCellRenderer extends DefaultTableCellRenderer
{
  private JLabel label;
  private JList list;
  private TextAlignment alignment;

  public ObjectCellRenderer()
  {
    this(TextAlignment.LEFT);
  }

  public ObjectCellRenderer(final TextAlignment alignment)
  {
    this.alignment = alignment;
    label = new JLabel();
    list = new JList();
    label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
  }

  @Override
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
  {

    // The same label serves every cell, so the icon and text from the previous cell are cleared
    // first.
    label.setIcon(null);
    label.setText("");
    if (value instanceof ImageIcon) {
      label.setIcon((ImageIcon) value);
      label.setBorder(null);
    } else if (value instanceof URL) {
      // A URL value is loaded into a new ImageIcon each time the cell is rendered.
      label.setIcon(new ImageIcon((URL) value));
      label.setBorder(null);
    } else {
      label.setText((value == null) ? "" : value.toString());
      label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }

    // Odd view rows (1, 3, 5) get an opaque highlight band. Even rows stay transparent so the
    // table background shows through.
    if ((row % 2) == 1) {
      label.setOpaque(true);
      label.setBackground(AppState.highlightColor);
    } else {
      label.setOpaque(false);
      label.setBackground(list.getBackground());
    }
    label.setForeground(list.getForeground());
    if (isSelected) {
      label.setOpaque(true);
      label.setBackground(list.getSelectionBackground());
      label.setForeground(list.getSelectionForeground());
    }

    switch (alignment) {
      case LEFT:
        label.setHorizontalAlignment(SwingConstants.LEFT);
        break;
      case CENTER:
        label.setHorizontalAlignment(SwingConstants.CENTER);
        break;
      case RIGHT:
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        break;
    }
    // This replaces the toString text for numbers. The pattern #.# keeps at most one decimal, so
    // 2.0 shows as 2 and 3.14 as 3.1.
    if (alignment == TextAlignment.RIGHT) {
      if (value instanceof Number) {
        final double v = ((Number) value).doubleValue();
        final DecimalFormat format = new DecimalFormat("#.#");
        format.setDecimalSeparatorAlwaysShown(false);
        label.setText(format.format(v));
      }
    }
    return label;
  }
}
