/*
 * Pairs a text with a payload object, plus an extra that stays null until setExtra. getText,
 * getKey and toString all return the same text, so list renderers that call toString show it.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class NamedValue {
	private String	text;
	private Object	payload;
	private Object extra;
	
	public NamedValue(String Text, Object Payload) {
		this.text = Text;
		this.payload = Payload;
	}
	
	public final String getText() { return this.text; }
	public final String getKey() { return this.text; }
	public final Object getPayload() { return this.payload; }
	public final void setPayload(Object Payload) { this.payload = Payload; }
	
	@Override
	public final String toString() {
		return this.text;
	}
	
	public final void setExtra(Object Extra) { this.extra = Extra; }
	public final Object getExtra() { return this.extra; }
}
