/*
 * Handles a TreeItem selection: the locked children of locked items are gathered as papers. Each
 * one is passed with the handler's exam to addPaperWithQuestions, then its unlocked questions are
 * deleted and its question count refreshed. A refresh is then queued on the Swing event thread,
 * and the project is marked modified only if at least one paper was gathered.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

final class PaperDeleteHandler implements ItemsListener
{

    private final Exam exam;
    private ActionRegistry controller;

    PaperDeleteHandler(ActionRegistry parent, Exam exam)
    {
        super();
        this.controller = parent;
        this.exam = exam;
    }

    public final void onItemsSelected(TreeItem[] items)
    {
        ArrayList<Paper> removals;
        
        removals = new ArrayList<Paper>();
        
        int len = items.length;

        for (int i = 0; i < len; i++)
        {
	        TreeItem[] exams;
        	TreeItem exam;
        
	        // This local exam hides the exam field; the field is what is later passed to
	        // addPaperWithQuestions.
	        if ((exam = items[i]).isLocked())
	        {
	            int len2 = (exams = exam.getChildren()).length;
	            for (int i2 = 0; i2 < len2; i2++)
	            {
		            TreeItem paper;
		            if ((paper = exams[i2]).isLocked())
		            {
		                removals.add((Paper) paper);
		            }
	            }
	        }
        }
        
        for (Paper paper : removals)
        {
        	controller.addPaperWithQuestions(exam, paper);
	            
            TreeItem[] questions;
            
            int len2 = (questions = paper.getChildren()).length;
            
            for (int i2 = 0; i2 < len2; i2++)
            {
            	TreeItem question;
            
                if (!(question = questions[i2]).isLocked())
                {
                    controller.deleteQuestion((Question) question);
                }
            }
            paper.refreshQuestionCount();
        }
            
        
        // The refresh is queued even when nothing was gathered.
        SwingUtilities.invokeLater(new TreeRefreshTask4(this));
        
        if (removals.size() > 0)
        {
            AppState2.markProjectModified();
        }
    }

}
