/*
 * A check box labelled with a field's display name that keeps the field itself, so panels can read
 * back the field behind each ticked box.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JCheckBox;

public final class FieldCheckBox extends JCheckBox
{
	private ImportField field;
	private ReportBuilderPanel owner;

	public FieldCheckBox(ReportBuilderPanel owner, ImportField field)
	{
		super(field.getDisplayName());
		this.owner = owner;
		this.field = field;
		setFocusable(false);
	}

	public final ImportField getField()
	{
		return field;
	}
}
