package com.jalbetor.apps.smartexaminer.designer;

/**
 * The three values of a SmartSkool integration entry: url, key and secret.
 */
public final class IntegrationRow {

	private String url = "";
	private String key = "";
	private String secret = "";

	public String getFirstValue() { return url; }

	public String getSecondValue() { return key; }

	public String getThirdValue() { return secret; }

	public void setUrl(String url) { this.url = url; }

	public void setKey(String key) { this.key = key; }

	public void setSecret(String secret) { this.secret = secret; }
}
