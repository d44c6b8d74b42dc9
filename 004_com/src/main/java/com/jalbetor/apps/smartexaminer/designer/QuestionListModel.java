/*
 * Gives a JList a view over a shared NamedValue list, optionally narrowed by the panel's static
 * filter value, which is read anew on every call.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * List model over NamedValue entries. When filtered, only entries whose Integer value equals
 * QuestionDownloadPanel.filterValue are visible, so sizes and indexes count matches only.
 */
final class QuestionListModel extends AbstractListModel {
	private ArrayList questions;
	private boolean filtered;
	public QuestionListModel(ArrayList questions, boolean filtered){
		this.questions = questions;
		this.filtered = filtered;
	}

	public final int getSize() {
		if(!filtered){
			return questions.size();
		}
		int count = 0;
		for(int i=0; i<questions.size(); i++){
			if(QuestionDownloadPanel.filterValue == ((Integer)((NamedValue)questions.get(i)).getValue()).intValue()){
				count++;
			}
		}
		return count;
	}
	
	public final void refreshContents(){
		this.fireContentsChanged(this, 0, getSize());
	}

	/**
	 * Filtered lookup scans in order, counting matches. With filter 2 and values 1, 2, 2, index 1
	 * returns the third entry, and an index past the last match returns null.
	 */
	public final Object getElementAt(int index) {
		if(!filtered){
			return (NamedValue)questions.get(index);
		}
		
		int count = 0;
		for(int i=0; i<questions.size(); i++){
			if(QuestionDownloadPanel.filterValue == ((Integer)((NamedValue)questions.get(i)).getValue()).intValue()){
				count++;
			}
			if(count - 1 == index){
				return (NamedValue)questions.get(i);
			}
		}
		return null;
	}
}
