package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

/**
 * A utility container for a pair of objects.
 */

public final class Pair {
	
	private Object first;
	private Object second;
	private ArrayList items;
	
	/**
	 * Creates a pair of objects.
	 * @param first The first object.
	 * @param second The second object.
	 */

	public Pair(Object first, Object second) {
		
		this.first = first;
		this.second = second;
		items = new ArrayList();
	}
	
	public final Object getFirst() {
		
		return (first);
	}
	
	public final Object getSecond() {
		
		return (second);
	}
	
	/**
	 * Two pairs are equal when both their first and second objects are equal.
	 * @param obj The object to compare against self for equality.
	 */
	
	@Override
	public final boolean equals(Object obj) {
		
		// Equality needs both first and second to be equal.
		if (obj instanceof Pair) {
			
			Pair pr = (Pair)obj;
			
			// The method calls equals on this pair's fields. A null first or second here throws
			// NullPointerException, while null fields on the other pair only make the result
			// false.
			if (first.equals(pr.first)) {
				
				if (second.equals(pr.second)) {
					
					return (true);
				}
				else {

					return (false);
				}
			}
			else {
				
				return (false);
			}
		}
		else {
			
			return (false);
		}
	}
	
	@Override
	public final int hashCode() {
		
		return (31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode()));
	}
}
