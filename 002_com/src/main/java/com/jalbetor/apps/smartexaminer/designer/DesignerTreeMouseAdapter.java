/*
 * Opens a context menu for the designer tree node under the pointer. Each handler first selects
 * the row under the pointer, then reads the selected node's user object and, if the event is a
 * popup trigger, picks the exam, paper or question menu by its type. mouseReleased acts on every
 * platform, while mousePressed acts only when AppState.isMac() is true, since Swing reports the
 * popup trigger on press on some platforms and on release on others.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class DesignerTreeMouseAdapter extends MouseAdapter
{

    private DesignIcons controller;

    DesignerTreeMouseAdapter(DesignIcons parent)
    {
        super();
        this.controller = parent;
    }

    public final void mouseReleased(MouseEvent e)
    {
        TreePath path;

        // Clicking empty space leaves the current selection unchanged, so the menu then applies to
        // whatever row was already selected.
        if ((path = controller.tree.getPathForLocation(e.getX(), e.getY())) != null)
        {
            controller.tree.setSelectionPath(path);
        }
        
        if (controller.tree.getSelectionPath() == null)
        {
            return;
        }
        
        Object comp;

		comp = ((DefaultMutableTreeNode) controller.tree.getSelectionPath().getLastPathComponent()).getUserObject();
        
		if (e.isPopupTrigger())
		{
            // Any other user object type shows no menu at all.
            if (comp instanceof Exam)
            {
            	controller.showExamMenu(e);
            }
            else if (comp instanceof DesignPaper)
            {
                controller.showPaperMenu(e);
            }
            else if (comp instanceof DesignNode)
            {
                controller.showQuestionMenu(e);
            }
		}
    }

    public final void mousePressed(MouseEvent e)
    {
        if (!AppState.isMac())
        {
            return;
        }
        
        TreePath path;
        
        if ((path = controller.tree.getPathForLocation(e.getX(), e.getY())) != null)
        {
            controller.tree.setSelectionPath(path);
        }
        
        if (controller.tree.getSelectionPath() == null)
        {
            return;
        }
        
        Object comp;

        comp = ((DefaultMutableTreeNode) controller.tree.getSelectionPath().getLastPathComponent()).getUserObject();
        
        if (e.isPopupTrigger())
        {
            if (comp instanceof Exam)
            {
            	controller.showExamMenu(e);
            }
            else if (comp instanceof DesignPaper)
            {
                controller.showPaperMenu(e);
            }
            else if (comp instanceof DesignNode)
            {
                controller.showQuestionMenu(e);
            }
        }
    }

}
