/*
 * Tree cell renderer that paints every node with one shared JLabel, showing an icon chosen by the
 * node's user object type and that object's toString text.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class ExamTreeCellRenderer extends DefaultTreeCellRenderer {
  /**
   * Returned for every cell; the tree only paints it, so one reused label avoids creating a
   * component per row.
   */
  private JLabel label = new JLabel();

  public ExamTreeCellRenderer(ExamRegistry controller) {
    label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    label.setOpaque(false);
  }

  @Override
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Selected cells become opaque and take JList selection colors; unselected cells are
    // transparent with the default label foreground, so the tree background shows through.
    if(selected) {
      label.setOpaque(true);
      label.setForeground((new JList()).getSelectionForeground());
      label.setBackground((new JList()).getSelectionBackground());
    } else {
      label.setOpaque(false);
      label.setForeground((new JLabel()).getForeground());
      label.setBackground(null);
    }

    DefaultMutableTreeNode nd = (DefaultMutableTreeNode)value;
    if(nd.getUserObject() instanceof Question) {
      label.setIcon(ExamRegistry.questionIcon);
    } else if(nd.getUserObject() instanceof Exam) {
      label.setIcon(ExamRegistry.examIcon);
    } else if(nd.getUserObject() instanceof Paper2) {
      label.setIcon(ExamRegistry.paperIcon);
    }

    label.setText(nd.getUserObject().toString());
    return label;
  }
}
