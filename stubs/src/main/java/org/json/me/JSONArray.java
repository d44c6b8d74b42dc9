// Stand-in for org.json.me (the Java ME port of org.json), which no registry serves: hands on to
// org.json, wrapping nested objects and arrays in these classes and its errors in JSONException.
package org.json.me;

import static org.json.me.JSONObject.call;

public class JSONArray {
	final org.json.JSONArray json;

	public JSONArray() {
		this(new org.json.JSONArray());
	}

	public JSONArray(String source) {
		this(call(() -> new org.json.JSONArray(source)));
	}

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	public int length() {
		return json.length();
	}

	public Object get(int index) {
		return JSONObject.wrap(call(() -> json.get(index)));
	}

	public String getString(int index) {
		return call(() -> json.getString(index));
	}

	public JSONObject getJSONObject(int index) {
		return new JSONObject(call(() -> json.getJSONObject(index)));
	}

	public JSONArray getJSONArray(int index) {
		return new JSONArray(call(() -> json.getJSONArray(index)));
	}

	public JSONArray put(Object value) {
		json.put(JSONObject.unwrap(value));
		return this;
	}

	public String toString() {
		return json.toString();
	}
}
