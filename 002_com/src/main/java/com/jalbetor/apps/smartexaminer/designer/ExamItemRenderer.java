/*
 * Draws each entry of the question list. An Exam shows the fixed label "Exam Description" and any
 * other value shows its toString text, with colors taken from a fresh default JList.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class ExamItemRenderer extends DefaultListCellRenderer {

  ExamItemRenderer(PreviewPage pwp) {}

  @Override
  public final Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    if (value instanceof Exam) setText("Exam Description");
    else {
      setText(value.toString());
    }
    // A new JList supplies the look-and-feel default colors, so the rendered colors do not depend
    // on the list passed in.
    JList dummy = new JList();
    if (isSelected) {
      setForeground(dummy.getSelectionForeground());
      setBackground(dummy.getSelectionBackground());
    } else {
      setForeground(dummy.getForeground());
      setBackground(dummy.getBackground());
    }
    setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    return this;
  }
}
