package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Custom cell editor to enable the use of a {@link TriStateCheckBox} as a table cell editor.
 * <p>
 * As a DefaultCellEditor, a TriStateCellEditor requires its <i>delegate</i> as its constructor.
 * 
 * @see DefaultCellEditor
 */
public final class TriStateCellEditor extends DefaultCellEditor {
	
	private TriStateCheckBox checkBox;
	
	/**
	 * TriStateCellEditor's constructor.
	 * 
	 * @param checkBox A {@link TriStateCheckBox}.
	 */
	public TriStateCellEditor(final TriStateCheckBox checkBox) {
		super(checkBox);
		this.checkBox = checkBox;
		this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public final Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		// Values are compared as text: "full" selects, "half" half-selects, anything else clears.
		// A null value throws.
		final String state = value.toString();
		if(state.equals("full")) {
			this.checkBox.setSelected(true);
		} else if(state.equals("half")) {
			this.checkBox.markHalfSelected(true);
		} else {
			this.checkBox.setSelected(false);
		}
		return this.checkBox;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getCellEditorValue()
	 */
	@Override
	public final Object getCellEditorValue() {
		// Returns a Boolean, so a half state is written back as false.
		return this.checkBox.isSelected();
	}
}
