package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A listener used to update the current tab state
 */
final class TabChangeListener3 implements ChangeListener
{
	/**
	 * Construct a TabChangeListener3 with the specified 
	 * QuestionEditorPanel2. 
	 * 
	 * @param panel The QuestionEditorPanel2 for this listener
	 */
	TabChangeListener3(QuestionEditorPanel2 panel)
	{
		this.panel = panel;
	}
	
	/** 
	 * The QuestionEditorPanel2 to handle tab changes for 
	 */
	private QuestionEditorPanel2 panel;
	
	/**
	 * Handles tab changed events by recording whether the
	 * preview tab is shown.
	 * 
	 * @param event The tab state change event
	 */
	@Override
	public final void stateChanged(ChangeEvent event)
  {
		// Index 1 is the Preview tab, added second in QuestionEditorPanel2; any other index,
		// including -1 when nothing is selected, clears the flag.
		int selectedTab = panel.tabs.getSelectedIndex();
		
		if(selectedTab == 1)
			AppState.previewShown = true;
		else
			AppState.previewShown = false;
  }
}
