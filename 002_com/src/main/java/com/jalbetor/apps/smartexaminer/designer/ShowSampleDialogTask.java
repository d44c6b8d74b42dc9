/*
 * Opens AppState.partitionDialog through showCentered. showSampleExpressionDialog queues this task
 * with invokeLater the first time it builds its dialog.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ShowSampleDialogTask implements Runnable
{

	@Override
	public final void run()
	{
		AppState.partitionDialog.showCentered();
	}
}
