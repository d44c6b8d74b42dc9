/*
 * Holds two objects, with equality and hashing based on both, so a pair can act as a map key or
 * set member.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

public final class Pair
{
	private Object first;


	private Object second;


	public Pair( final Object obj1, final Object obj2 )
	{
		first = obj1;
		second = obj2;
		new ArrayList();
	}


	public final Object getFirst()
	{
		return first;
	}


	public final Object getSecond()
	{
		return second;
	}


	@Override
	public final boolean equals( final Object obj )
	{
		if( obj instanceof Pair )
		{
			final Pair pair = (Pair) obj;
			// Order matters: (a, b) does not equal (b, a).
			return first.equals( pair.first ) && second.equals( pair.second );
		}
		else return false;
	}


	@Override
	public final int hashCode()
	{
		// A null part hashes as 0. For example, a first part hashing to 2 and a second to 5 give
		// 31*2+5 = 67.
		final int h1 = first == null ? 0 : first.hashCode();
		final int h2 = second == null ? 0 : second.hashCode();
		return 31 * h1 + h2;
	}
}
