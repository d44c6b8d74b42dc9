/*
 * Property source with no rows: it reports a count of zero, returns null for any cell, ignores
 * writes and only records the owning section in the inherited slot field.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class EmptyPropertyModel extends PropertySource
{

	public EmptyPropertyModel(SelectAndPlaceQuestion parent)
	{
		super(parent);
	}

	@Override
	public final int getCount()
	{
		return 0;
	}

	@Override
	public final Object getPropertyValue(int row, int column)
	{
		return null;
	}

	@Override
	public final void setPropertyValue(int row, Object value)
	{
	}

	@Override
	public final void setSlot(Section owner)
	{
		this.slot = owner;
	}

}
