package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

final class QuestionMoveHandler implements ItemsListener
{

    private final Paper paper;
    private ActionRegistry controller;

    QuestionMoveHandler(ActionRegistry controller, Paper paper)
    {
        super();
        this.controller = controller;
        this.paper = paper;
    }

    /**
     * Collects locked questions only from locked papers of locked items, then places them in this
     * paper's default section.
     */
    public final void onItemsSelected(TreeItem[] items)
    {
        ArrayList<Question> removals;
        
        removals = new ArrayList<Question>();
        
        TreeItem[] itemCount = items;
        
        int len = items.length;
        
        for (int i = 0; i < len; i++)
        {
	        TreeItem[] exams;
        	TreeItem exam;
        
	        if ((exam = itemCount[i]).isLocked())
	        {
	            int len2 = (exams = exam.getChildren()).length;
	            for (int i2 = 0; i2 < len2; i2++)
	            {
		            TreeItem[] papers;
			        TreeItem paper;
		
		            if ((paper = exams[i2]).isLocked())
		            {
		                int len3 = (papers = paper.getChildren()).length;
		                for (int i3 = 0; i3 < len3; i3++)
		                {
		                	TreeItem question;
		
		                    if ((question = papers[i3]).isLocked())
		                    {
		                        removals.add((Question) question);
		                    }
		                }
		            }
	            }
	        }
        }
        
        // Collecting first keeps the walk over getChildren apart from the moves that follow.
        for (Question question : removals)
        {
        	question.setSlot(paper.getDefaultSection());
        	controller.addQuestionLater(paper, question);
        }
        
        // If nothing was collected there is no modified flag, no count update and no refresh.
        if (removals.size() > 0)
        {
            AppState2.markProjectModified();
            paper.refreshQuestionCount();
            SwingUtilities.invokeLater(new TreeRefreshTask3(this));
        }
    }
    
}
