package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.pushingpixels.lafwidget.animation.AnimationConfigurationManager;
import org.pushingpixels.lafwidget.animation.AnimationFacet;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

/**
 * Provides logic for setting up the substance look and feel
 * 
 * @see Runnable
 */
final class LookAndFeelTask implements Runnable
{
	//A reference to the executing starter
	private Starter starter;

	/**
	 * Create an instance of the look and feel task
	 */
	LookAndFeelTask(Starter starter)
	{
		this.starter = starter;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void run()
	{
		//Specify that all frames and dialogs should
		//show their theme decorations
		JFrame.setDefaultLookAndFeelDecorated(true);
		// These settings only apply to frames and dialogs created afterwards, so they must come
		// before DesignerFrame is created.
		JDialog.setDefaultLookAndFeelDecorated(true);

		//Specify that we want to use the business blue steel skin
		SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.BusinessBlueSteelSkin");

		//Try setting the look and feel
		try
		{
			// This runs on the event dispatch thread through invokeLater. Any failure is ignored,
			// and the frame is then built with the look and feel already installed.
			UIManager.setLookAndFeel("org.pushingpixels.substance.api.SubstanceLookAndFeel");
		}
		catch(Exception ignore)
		{
		}

		//Specify that we don't want to use the default selection animation
		AnimationConfigurationManager.getInstance().disallowAnimations(AnimationFacet.SELECTION, JCheckBox.class);

		//Create the designer frame
		AppState.frame = new DesignerFrame();
	}
}
