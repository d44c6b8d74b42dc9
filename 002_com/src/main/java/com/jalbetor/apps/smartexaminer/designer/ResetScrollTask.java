/*
 * Scrolls AppState.insertScroll back to the top by setting its vertical scroll bar to 0.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ResetScrollTask implements Runnable
{
	@Override
	public final void run()
	{
		AppState.insertScroll.getVerticalScrollBar().setValue(0);
	}

}
