/*
 * Tree model that treats only nodes holding a DesignNode as leaves, so exam and paper nodes stay
 * expandable even without children.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

final class LeafAwareTreeModel extends DefaultTreeModel {
  LeafAwareTreeModel(DesignIcons controller, TreeNode root) {
    super(root);
  }

  @Override
  public final boolean isLeaf(Object node) {
    DefaultMutableTreeNode questionNode;
    return (questionNode = (DefaultMutableTreeNode)node).getUserObject() instanceof DesignNode;
  }
}
