// Stand-in for org.json.me (the Java ME port of org.json), which no registry serves; unchecked,
// as its callers neither catch nor declare it.
package org.json.me;

public class JSONException extends RuntimeException {
	public JSONException(String message) {
		super(message);
	}
}
