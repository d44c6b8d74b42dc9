package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class DesignerTreeSelectionListener implements TreeSelectionListener
{

	private ActionRegistry controller;

	DesignerTreeSelectionListener(ActionRegistry parent)
    {
        super();
        this.controller = parent;
    }

    public final void valueChanged(TreeSelectionEvent e)
    {
    	// While the controller's suppress flag is set, selection changes update neither buttons
    	// nor panels.
    	if (ActionRegistry.suppressTreeEvents)
        {
            return;
        }
        
        Object comp;

        comp = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();

		try
		{
	        if (comp instanceof Exam)
	        {
	            controller.updateButtonsForExam();
	        }
	        else if (comp instanceof Paper)
	        {
	            controller.updateButtonsForPaper();
	        }
	        else if (comp instanceof Question)
	        {
	            controller.updateButtonsForQuestion();
	        }
	        else
	        {
	        	// Any other user object leaves buttons and panels unchanged.
	        	return;
	        	
	        }
	        
	        ActionRegistry.refreshPanels((TreeItem) comp);
        }
        catch(Exception exception) 
		{
        	exception.printStackTrace();
        }

    }

}
