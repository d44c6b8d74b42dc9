/*
 * Abstract base for lists of properties shown as table rows. Subclasses supply the row count, cell
 * values, row writes and the section assignment, and the base exposes a numeric value through
 * getNumberValue.
 */
package com.jalbetor.apps.smartexaminer.designer;

public abstract class PropertySource {
	protected Number numberValue;
	protected boolean modified;
	protected String label;
	protected Section slot;
	
	public PropertySource(DesignNode question){
		
	}

	
	public abstract int getCount();
	
	public abstract Object getPropertyValue(int i, int col);
	public abstract void setPropertyValue(int i, Object value);
	
	public abstract void setSlot(Section s);
	
	public final Number getNumberValue(){
		return this.numberValue;
	}
}
