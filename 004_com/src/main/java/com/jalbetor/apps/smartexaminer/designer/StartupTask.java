package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

/**
 * Provides logic to start up the designer application on a seperate thread
 */
final class StartupTask implements Runnable
{
	/**
	 * {@inheritDoc}
	 */
	public final void run()
	{
		//Create the starter
		Starter starter = new Starter();

		//Greet the user in the designer status box
		starter.greetUser();

		//Locate an instance of a database
		starter.locateDatabase();

		//Load the database settings
		starter.loadDatabaseSettings();

		//Make sure that the image folder exists
		starter.locateImageFolder();

		//Load the style sheet
		starter.loadStyleSheet();

		//Finish the remaining start up steps
		Starter.completeStartup();

		//Run the substance look and feel on the main events queue
		SwingUtilities.invokeLater(new LookAndFeelTask(starter));
	}
}
