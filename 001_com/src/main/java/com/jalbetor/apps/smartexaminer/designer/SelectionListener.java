package com.jalbetor.apps.smartexaminer.designer;

/** Allows one to be notified when the selection on a tree has changed. */
public interface SelectionListener {
    
	/** Notifies this listener that the selection on the tree has changed. 
     * 	@param items    The items that are currently selected.
     */
    void updateSelection(ExamItem[] items);
}
