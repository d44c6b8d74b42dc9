/*
 * Starts a local QuestionBankServer with port 0 and reads the port it really uses from getPort.
 * The request's primary URL points to port 1 on loopback, where nothing is expected to answer, and
 * its fallback URL points to the server. The test checks that the login still succeeds through the
 * fallback, with a "response" value of 1001.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import questionbank.QuestionBankServer;

class HttpRequestTest {

	@Test
	void fallsBackWhenThePrimaryAddressIsDown() throws Exception {
		QuestionBankServer bank = new QuestionBankServer(0, QuestionBankServer.loadData(null));
		bank.start();
		ValidationResult[] reply = new ValidationResult[1];
		try {
			HttpRequest request = new HttpRequest(new ResponseCallback() {
				public void onResponse(ValidationResult result) { reply[0] = result; }
				// An error becomes an invalid result, so the assertion below shows its message.
				public void onError(String message) { reply[0] = new ValidationResult(false, message); }
			});
			request.setParameters("parameters=" + java.net.URLEncoder.encode(
					"{\"email\":\"teacher@example.com\",\"password\":\"secret\"}", "UTF-8"));
			request.setPrimaryUrl("http://127.0.0.1:1/smartquestions/v1/login");
			request.setFallbackUrl("http://127.0.0.1:" + bank.getPort() + "/smartquestions/v1/login");
			// The results are read right after run() returns, so the test relies on run delivering
			// its callback before returning.
			request.run();
		} finally {
			// The server is stopped even when the request throws.
			bank.stop();
		}
		assertTrue(reply[0].isValid(), reply[0].getMessage());
		assertEquals(1001L, new JSONObject(reply[0].getMessage()).getLong("response"));
	}
}
