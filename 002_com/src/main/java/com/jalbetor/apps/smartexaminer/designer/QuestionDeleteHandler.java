/*
 * Deletes the questions passed to updateSelection after a yes/no/cancel confirmation, then marks
 * the project edited, schedules the paper's settings sync and queues a tree refresh on the Swing
 * event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class QuestionDeleteHandler implements SelectionListener
{

    private final DesignPaper paper;
    private DesignIcons controller;
    
    QuestionDeleteHandler(DesignIcons parent, DesignPaper paper)
    {
        super();
        this.controller = parent;
        this.paper = paper;
    }

    public final void updateSelection(ExamItem[] items)
    {
        // Only Yes proceeds; No, Cancel or closing the dialog return. For three items the message
        // ends with "3 Questions?" and the title reads "Confirm Delete Questions".
        if (JOptionPane.showConfirmDialog(AppState.frame, "Do you really want to delete the selected " + (items.length == 1 ? " Question" : items.length + " Questions") + "?", "Confirm Delete " + (items.length == 1 ? "Question" : "Questions"), JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION)
        {
            return;
        }
        
        int length = items.length;
        
        for (int i = 0; i < length; i++)
        {
        	controller.removeQuestion((DesignNode) items[i]);
        }
        
        if (items.length > 0)
        {
            ProjectController.markProjectEdited();
            paper.scheduleSettingsSync();
            SwingUtilities.invokeLater(new TreeRefreshTask2(controller));
        }
    }
    
}
