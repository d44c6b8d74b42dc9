// Stand-in for org.json.me (the Java ME port of org.json), which no registry serves: hands on to
// org.json, wrapping nested objects and arrays in these classes and its errors in JSONException.
package org.json.me;

public class JSONObject {
	public static final Object NULL = org.json.JSONObject.NULL;

	final org.json.JSONObject json;

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	public JSONObject(String source) {
		this(call(() -> new org.json.JSONObject(source)));
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public Object get(String key) {
		return wrap(call(() -> json.get(key)));
	}

	public String getString(String key) {
		return call(() -> json.getString(key));
	}

	public int getInt(String key) {
		return call(() -> json.getInt(key));
	}

	public long getLong(String key) {
		return call(() -> json.getLong(key));
	}

	public boolean getBoolean(String key) {
		return call(() -> json.getBoolean(key));
	}

	public JSONObject getJSONObject(String key) {
		return new JSONObject(call(() -> json.getJSONObject(key)));
	}

	public JSONArray getJSONArray(String key) {
		return new JSONArray(call(() -> json.getJSONArray(key)));
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public JSONObject put(String key, Object value) {
		call(() -> json.put(key, unwrap(value)));
		return this;
	}

	public JSONObject put(String key, int value) {
		return put(key, (Object) value);
	}

	public JSONObject put(String key, long value) {
		return put(key, (Object) value);
	}

	public JSONObject put(String key, boolean value) {
		return put(key, (Object) value);
	}

	public String toString() {
		return json.toString();
	}

	public String toString(int indentFactor) {
		return json.toString(indentFactor);
	}

	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		return value instanceof org.json.JSONArray ? new JSONArray((org.json.JSONArray) value) : value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JSONObject) {
			return ((JSONObject) value).json;
		}
		return value instanceof JSONArray ? ((JSONArray) value).json : value;
	}

	/**
	 * Rethrows org.json errors as this package's unchecked JSONException and keeps only the
	 * message; the Java ME library declares its JSONException as a checked exception on these
	 * methods.
	 */
	static <T> T call(java.util.function.Supplier<T> action) {
		try {
			return action.get();
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
