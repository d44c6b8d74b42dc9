package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

/**
 * Opens the project file given at startup, if any
 */
final class StartupOpener implements Runnable
{
	/**
	 * Constructs a new startup opener
	 * 
	 * @param panel DesignerFrame
	 */
	StartupOpener(DesignerFrame panel)
	{
		this.panel = panel;
	}
	
	private DesignerFrame panel;
	
  /**
   * Marks startup complete before any file is opened, even when none is.
   */
  @Override
	public final void run()
	{
		/* Set the state to true */
		AppState.startupComplete = true;
		File file;
		
		/* The object should only be opened when a startup file path has been set */
		if ((Starter.startupFilePath != null) && (file = new File(Starter.startupFilePath)).exists() 
				&& file.getName().toLowerCase().endsWith(".smexproj"))
		{
			// Only an existing path ending in .smexproj, in any letter case, is loaded; the File
			// is built only when the path is non-null.
			ProjectController.loadProject(file);
		}
	}
}
