package com.jalbetor.apps.smartexaminer.manager;

/**
 * Callback that receives a ImportResult.
 */
public interface ProcessListener
{
	void onResult(ImportResult result);
}
