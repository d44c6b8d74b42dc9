/*
 * Holds two fixed objects and a growable list of items added one at a time.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

public final class ObjectPair {
	private Object		first;
	private Object		second;
	
	private ArrayList	items;
	
	public ObjectPair(Object First, Object Second) {
		this.first = First;
		this.second = Second;
		this.items = new ArrayList();
	}
	
	public final Object getFirst() { return this.first; }
	public final Object getSecond() { return this.second; }
	public final void add(Object Item) { items.add(Item); }
	/**
	 * An empty list gives null for any index; otherwise an index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public final Object getItem(int Index) {
		if (items.size() > 0) {
			return items.get(Index);
		}
		
		return null;
	}
}
