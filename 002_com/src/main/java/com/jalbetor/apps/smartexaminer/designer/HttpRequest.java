/*
 * Callers fill in the addresses, form body and extra headers through the setters before the
 * request runs. run posts once to each address at most and reports exactly one outcome to the
 * callback: a result or an error message. Replies with a status below 400 are read from the normal
 * stream, others from the error stream. Only status 200 counts as valid.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form POST to the question-bank service, run on an executor. The primary address is tried
 * first and the fallback only when the primary cannot be reached; the callback gets the reply.
 */
final class HttpRequest implements Runnable {
	private final ResponseCallback callback;
	/**
	 * Empty by default, so a request with no parameters posts an empty body.
	 */
	private String parameters = "";
	private String primaryUrl;
	private String fallbackUrl;
	/**
	 * Keeps insertion order, and a repeated name replaces the earlier value; these are applied
	 * after Content-Type, so a Content-Type set here overrides it.
	 */
	private final Map<String, String> headers = new LinkedHashMap<>();

	HttpRequest(ResponseCallback callback) {
		this.callback = callback;
	}

	final void setParameters(String parameters) { this.parameters = parameters; }

	final void setPrimaryUrl(String url) { this.primaryUrl = url; }

	final void setFallbackUrl(String url) { this.fallbackUrl = url; }

	final void setHeader(String name, String value) { headers.put(name, value); }

	@Override
	public final void run() {
		ValidationResult result;
		try {
			result = post(primaryUrl);
		} catch (Exception primaryError) {
			try {
				result = post(fallbackUrl);
			} catch (Exception fallbackError) {
				// Some exceptions carry no message, so toString gives at least the exception's
				// class name.
				callback.onError(fallbackError.getMessage() == null ? fallbackError.toString() : fallbackError.getMessage());
				return;
			}
		}
		// Called on whichever thread runs this request, not necessarily the Swing event thread.
		callback.onResponse(result);
	}

	private ValidationResult post(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// 15 seconds to connect and 60 seconds to read, in milliseconds.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(60000);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		for (Map.Entry<String, String> header : headers.entrySet())
			connection.setRequestProperty(header.getKey(), header.getValue());
		try (OutputStream out = connection.getOutputStream()) {
			out.write(parameters.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		// getErrorStream can give null when there is no body, which the check below allows for.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream stream = in) {
				stream.transferTo(body);
			}
		}
		connection.disconnect();
		String text = body.toString(StandardCharsets.UTF_8);
		// For example, status 404 with body "x" gives an invalid result with message "HTTP 404 x".
		return new ValidationResult(status == 200, status == 200 ? text : "HTTP " + status + " " + text);
	}
}
