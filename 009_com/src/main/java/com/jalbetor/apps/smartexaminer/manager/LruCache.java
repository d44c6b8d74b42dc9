package com.jalbetor.apps.smartexaminer.manager;

import java.util.LinkedHashMap;

/**
 * Caches objects under integer keys and removes the oldest entry once the
 * specified number of objects is reached.
 */

public final class LruCache {
	/**
	 * The HashMap that stores the cached objects.
	 */
	private LinkedHashMap map;
	/**
	 * The maximum number of objects that this cache can hold.
	 */
	private int capacity;

	/**
	 * Initializes the object Cache with an initial capacity.
	 */
	public LruCache(int capacity) {
		// Initialize the object map with an initial capacity.
		map = new LinkedHashMap(capacity);
		this.capacity = capacity;
	}

	/**
	 * Method that stores the object on the map with a unique ID. This method
	 * does nothing if the object with the same ID is already present in the
	 * cache. This method also removes the oldest entry if the capacity is
	 * reached.
	 */
	public final void put(Integer computedHash, Object result) {
		// An existing key keeps its old value and its position.
		if (map.containsKey(computedHash)) {
			return;
		}
		// The first key in a LinkedHashMap is the earliest inserted, and get never reorders
		// entries. Capacity must be at least 1, or keys[0] throws on an empty map.
		if (map.size() >= capacity) {
			Integer[] keys = (Integer[]) map.keySet().toArray(new Integer[0]);
			Integer key = keys[0];
			map.remove(key);
		} map.put(computedHash, result);
	}

	/**
	 * Method that gets the object stored under the unique ID.
	 */
	public final Object get(Integer computedHash) {
		return map.get(computedHash);
	}

	/**
	 * Method that erases and clears the entire cache contents.
	 */
	public final void clear() {
		map.clear();
	}

	/**
	 * Method that returns the map of this cache.
	 */
	public final LinkedHashMap getMap() {
		// The live map is returned. Entries put through it skip the capacity check.
		return map;
	}
}
