package com.jalbetor.apps.smartexaminer.designer;

/**
 * A simple task that revalidates and repaints the listener's editor
 */
final class RepaintTask implements Runnable
{
	/**
	 * Construct the repaint task
	 * 
	 * @param l The EditorDocumentListener to notify
	 */
	RepaintTask(EditorDocumentListener l)
	{
		listener = l;
	}
	
	/** The listener to notify */
	private EditorDocumentListener listener;
	
  @Override
  public final void run()
  {
  	// performed on the event dispatch thread
  	listener.editor.revalidate();
  	// Layout is redone first so the repaint draws the new sizes.
  	listener.editor.repaint();
  }
}
