package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Selects the node under the mouse and opens the context menu for its type.
 */
final class DesignerTreeMouseAdapter extends MouseAdapter
{

    private ActionRegistry controller;

    DesignerTreeMouseAdapter(ActionRegistry parent)
    {
        super();
        this.controller = parent;
    }

    public final void mouseReleased(MouseEvent e)
    {
        TreePath path;

        // A click on empty space keeps the current selection, so the menu applies to that node.
        if ((path = controller.treeView.getPathForLocation(e.getX(), e.getY())) != null)
        {
            controller.treeView.setSelectionPath(path);
        }
        
        // With no node under the mouse and nothing selected, there is no menu target.
        if (controller.treeView.getSelectionPath() == null)
        {
            return;
        }
        
        Object comp;

		comp = ((DefaultMutableTreeNode) controller.treeView.getSelectionPath().getLastPathComponent()).getUserObject();
        
		// The popup trigger is platform-dependent; where it comes on release, the menu opens here.
		if (e.isPopupTrigger())
		{
            if (comp instanceof Exam)
            {
            	controller.showExamMenu(e);
            }
            else if (comp instanceof Paper)
            {
                controller.showPaperMenu(e);
            }
            else if (comp instanceof Question)
            {
                controller.showQuestionMenu(e);
            }
		}
    }

    public final void mousePressed(MouseEvent e)
    {
        // macOS reports the popup trigger on press, so the same handling runs here; other systems
        // use the release handler.
        if (!AppState.isMacOs())
        {
            return;
        }
        
        TreePath path;
        
        if ((path = controller.treeView.getPathForLocation(e.getX(), e.getY())) != null)
        {
            controller.treeView.setSelectionPath(path);
        }
        
        if (controller.treeView.getSelectionPath() == null)
        {
            return;
        }
        
        Object comp;

        comp = ((DefaultMutableTreeNode) controller.treeView.getSelectionPath().getLastPathComponent()).getUserObject();
        
        if (e.isPopupTrigger())
        {
            if (comp instanceof Exam)
            {
            	controller.showExamMenu(e);
            }
            else if (comp instanceof Paper)
            {
                controller.showPaperMenu(e);
            }
            else if (comp instanceof Question)
            {
                controller.showQuestionMenu(e);
            }
        }
    }

}
