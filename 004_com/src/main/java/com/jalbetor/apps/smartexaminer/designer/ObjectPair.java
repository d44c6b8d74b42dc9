/*
 * Holds two fixed objects plus a list of extra values that grows by appending; peekValue reads
 * back only the earliest of them.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

public final class ObjectPair {
	private Object first, second;	
	private ArrayList values;
	
	public ObjectPair(Object first, Object second) {
		this.first = first;
		this.second = second;
		// The list starts empty, so peekValue returns null until addValue has been called.
		values = new ArrayList();
	}
	
	public final Object getFirst() {
		return this.first;
	}
	
	public final Object getSecond() {
		return this.second;
	}
	
	public final void addValue(Object value) {
		values.add(value);
	}
	
	/**
	 * Returns the first stored value, or null when there is none.
	 */
	public final Object peekValue(int index) {
		if (values.size() > 0)
			return values.get(0);
		
		return null;
	}
}
