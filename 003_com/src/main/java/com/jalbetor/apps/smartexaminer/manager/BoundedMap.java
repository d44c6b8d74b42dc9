/*
 * Keeps at most capacity entries keyed by Integer in insertion order, dropping the oldest when a
 * new key arrives at a full map.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.LinkedHashMap;

public final class BoundedMap {
	
	private LinkedHashMap entries;
	private int capacity;
	
	public BoundedMap(int capacity) {
		this.entries = new LinkedHashMap(capacity);
		this.capacity = capacity;
	}
	
	public final void put(Integer key, Object value) {
		// A key already present keeps its first value and its place in the order.
		if (this.entries.containsKey(key)) return;
		if (this.entries.size() >= this.capacity) {
			// keys[0] is the oldest key, because LinkedHashMap iterates in insertion order.
			Integer [] keys = (Integer []) this.entries.keySet().toArray(new Integer[0]);
			this.entries.remove(keys[0]);
		}
		this.entries.put(key, value);
	}
	
	public final Object get(Integer key) {
		return this.entries.get(key);
	}
	
	public final void clear() {
		this.entries.clear();
	}

	public final LinkedHashMap getEntries() {
		return this.entries;
	}
}
