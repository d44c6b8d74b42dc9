package com.jalbetor.apps.smartexaminer.designer;

/**
 * Receives the outcome of an HttpRequest: the reply, or the reason no server answered.
 */
interface ResponseCallback {

	/**
	 * Valid when the server answered with status 200; the message holds the reply body.
	 */
	void onResponse(ValidationResult result);

	void onError(String message);
}
