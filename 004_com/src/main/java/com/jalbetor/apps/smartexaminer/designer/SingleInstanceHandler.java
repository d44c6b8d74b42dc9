package com.jalbetor.apps.smartexaminer.designer;

import it.sauronsoftware.junique.MessageHandler;

import javax.swing.SwingUtilities;

final class SingleInstanceHandler implements MessageHandler
{
	/* (non-Javadoc)
	 * @see it.sauronsoftware.junique.MessageHandler#handle(java.lang.String)
	 */
	public final String handle(String message)
	{
		//If the message is to reshow the application then
		//run the show main window task
		if(message.equalsIgnoreCase("reshow"))
		{
			// Swing components must be touched on the event dispatch thread, so showing the window
			// is queued there.
			SwingUtilities.invokeLater(new ShowMainWindowTask(this));
		}

		// No reply is returned to the sending instance.
		return null;
	}
}
