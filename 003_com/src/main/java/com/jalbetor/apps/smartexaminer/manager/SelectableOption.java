/*
 * Entry for lists or combo boxes that pairs a stored value with a display label and a selectable
 * flag. toString returns the label, so widgets show the label while callers read the value back. A
 * free tag string can be attached after construction.
 */
package com.jalbetor.apps.smartexaminer.manager;

public final class SelectableOption
{
	private String value;


	private String label;


	private boolean selectable;


	private String tag;


	public SelectableOption( final String value, final String label, final boolean selectable, final DataType valueType )
	{
		this( value, label, selectable, null, valueType );
	}


	/**
	 * The tag and value type arguments are not stored, so tag always starts null and changes only
	 * through setTag.
	 */
	private SelectableOption( final String value, final String label, final boolean selectable, final String tag, final DataType valueType )
	{
		this.tag = null;
		this.value = value;
		this.label = label;
		this.selectable = selectable;
		this.tag = null;
	}


	@Override
	public final String toString()
	{
		return this.label;
	}


	public final String getValue()
	{
		return this.value;
	}


	public final boolean isSelectable()
	{
		return this.selectable;
	}


	@Override
	public final boolean equals( final Object o )
	{
		// Two options are equal when both value and label match; the selectable flag and tag are
		// ignored.
		return o instanceof SelectableOption && ( (SelectableOption) o ).value.equals( this.value ) && ( (SelectableOption) o ).label.equals( this.label );
	}


	public final void setTag( final String tag )
	{
		this.tag = tag;
	}


	public final String getTag()
	{
		return this.tag;
	}
}
