/*
 * Updates the designer's buttons and views when the tree selection changes: the selected node's
 * user object chooses the exam, paper or question button set, and DesignIcons.refreshViews is then
 * called with that item.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class DesignerTreeSelectionListener implements TreeSelectionListener
{

	private DesignIcons controller;

	DesignerTreeSelectionListener(DesignIcons parent)
    {
        super();
        this.controller = parent;
    }

    public final void valueChanged(TreeSelectionEvent e)
    {
    	// While the static updatingTree flag is set, selection changes are ignored entirely.
    	if (DesignIcons.updatingTree)
        {
            return;
        }
        
        Object comp;

        comp = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();

		try
		{
	        if (comp instanceof Exam)
	        {
	            controller.updateExamButtons();
	        }
	        else if (comp instanceof DesignPaper)
	        {
	            controller.updatePaperButtons();
	        }
	        else if (comp instanceof DesignNode)
	        {
	            controller.updateQuestionButtons();
	        }
	        else
	        {
	        	return;
	        	
	        }
	        
	        // Reached only for the three types above, which are cast to ExamItem here.
	        DesignIcons.refreshViews((ExamItem) comp);
        }
        catch(Exception exception) 
		{
        	// Failures are printed and swallowed, so they never propagate out of the Swing
        	// selection event.
        	exception.printStackTrace();
        }

    }

}
