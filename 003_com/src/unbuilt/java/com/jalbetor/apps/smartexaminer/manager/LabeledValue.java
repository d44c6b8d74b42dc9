/*
 * Holds a display name alongside any value; toString returns the name, so list widgets show the
 * name while callers read the value.
 */
package com.jalbetor.apps.smartexaminer.manager;

public final class LabeledValue
{
	private String name;


	private Object value;


	public LabeledValue( final String name, final Object value )
	{
		this.name = name;
		this.value = value;
	}


	public final String getName()
	{
		return this.name;
	}


	public final Object getValue()
	{
		return this.value;
	}


	@Override
	public final String toString()
	{
		return this.name;
	}
}
