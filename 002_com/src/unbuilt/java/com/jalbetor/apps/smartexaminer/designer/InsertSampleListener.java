package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts the checked template into AppState.targetEditor and closes the dialog; with nothing
 * selected, the click does nothing.
 */
final class InsertSampleListener implements ActionListener
{

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if (AppState.sampleButtonGroup.getSelection() == null)
			;
		else
		{
			for (int i = 0; i < AppState.sampleRadioButtons.length; ++i)
			{
				if (AppState.sampleRadioButtons[i].isSelected())
				{
					net.meldezo.tantlinger.ui.text.HtmlUtil.insertHtml(AppState.resolveStImagePath(SampleTemplates.templates[i]), AppState.targetEditor);
					AppState.sampleDialog.dispose();
					break;
				}
			}
		}
	}

}
