/*
 * Tree model for the designer tree that treats a node as a leaf only when its user object is a
 * DesignNode, so exam and paper nodes stay expandable even with no children; any node that is not
 * a DefaultMutableTreeNode fails the cast.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

final class DesignerTreeModel extends DefaultTreeModel
{

    DesignerTreeModel(final DesignIcons parent, final TreeNode root)
    {
        super(root);
    }

    public final boolean isLeaf(final Object node)
    {
        if (((DefaultMutableTreeNode) node).getUserObject() instanceof DesignNode)
        {
            return true;
        }
        return false;
    }
    
}
