package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts the checked template into AppState.insertEditor and closes the dialog; with nothing
 * selected, the click does nothing.
 */
final class InsertSampleListener implements ActionListener
{

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if (AppState.buttonGroup.getSelection() == null)
			;
		else
		{
			for (int i = 0; i < AppState.buttons.length; ++i)
			{
				if (AppState.buttons[i].isSelected())
				{
					net.meldezo.tantlinger.ui.text.HtmlUtil.insertHtml(AppState.resolveStaticImagePath(ExpressionTemplates.TEMPLATES[i]), AppState.insertEditor);
					AppState.partitionDialog.dispose();
					break;
				}
			}
		}
	}

}
