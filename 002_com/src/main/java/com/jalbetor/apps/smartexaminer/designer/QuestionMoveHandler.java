/*
 * Moves selected questions into the paper's default section. updateSelection walks three levels
 * (selected items, their selected children and those children's selected children), collects the
 * last level as DesignNode objects, then reassigns each one and refreshes its tree node. The
 * project is marked edited and a refresh queued only if something moved.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

final class QuestionMoveHandler implements SelectionListener
{

    private final DesignPaper paper;
    private DesignIcons controller;

    QuestionMoveHandler(DesignIcons controller, DesignPaper paper)
    {
        super();
        this.controller = controller;
        this.paper = paper;
    }

    public final void updateSelection(ExamItem[] items)
    {
        ArrayList<DesignNode> removals;
        
        removals = new ArrayList<DesignNode>();
        
        ExamItem[] itemCount = items;
        
        int len = items.length;
        
        for (int i = 0; i < len; i++)
        {
	        ExamItem[] exams;
        	ExamItem exam;
        
	        // A selected question under an unselected parent is skipped; for example, an item with
	        // two selected children, each holding one selected question, yields two moves.
	        if ((exam = itemCount[i]).isSelected())
	        {
	            int len2 = (exams = exam.getChildren()).length;
	            for (int i2 = 0; i2 < len2; i2++)
	            {
		            ExamItem[] papers;
			        ExamItem paper;
		
		            if ((paper = exams[i2]).isSelected())
		            {
		                int len3 = (papers = paper.getChildren()).length;
		                for (int i3 = 0; i3 < len3; i3++)
		                {
		                	ExamItem question;
		
		                    if ((question = papers[i3]).isSelected())
		                    {
		                        removals.add((DesignNode) question);
		                    }
		                }
		            }
	            }
	        }
        }
        
        // Every question is gathered before any owner changes, so the walk sees the selection as
        // it was when the call began.
        for (DesignNode question : removals)
        {
        	question.setOwner(paper.getDefaultSection());
        	controller.refreshQuestionNode(paper, question);
        }
        
        if (removals.size() > 0)
        {
            ProjectController.markProjectEdited();
            paper.scheduleSettingsSync();
            SwingUtilities.invokeLater(new TreeRefreshTask3(controller));
        }
    }
    
}
