package com.jalbetor.apps.smartexaminer.manager;

/**
 * Receives the outcome of an HttpRequest when it is executed through run(), on that same thread.
 */
public interface ResultListener2 {

	/**
	 * This method is callback from HttpRequest.
	 * 
	 * @param validationResult
	 *            The result of the HTTP request.
	 */
	public void onResult( ImportResult validationResult );
}
