package com.jalbetor.apps.smartexaminer.manager;

/**
 * Callback that receives a ValidationResult.
 */
public interface ProcessListener
{
	void onResult(ValidationResult result);
}
