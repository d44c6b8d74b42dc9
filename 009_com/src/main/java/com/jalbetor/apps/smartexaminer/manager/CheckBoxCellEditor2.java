/*
 * Edits boolean table cells with one shared check box, which is centred in its cell. On each edit
 * the box is ticked only when the cell value equals Boolean.TRUE, and the committed value is the
 * box's selection state.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

final class CheckBoxCellEditor2 extends DefaultCellEditor {

	private StudentPickerDialog dialog;
	private JCheckBox checkBox;

	public CheckBoxCellEditor2( final JCheckBox checkBox ) {

		super( checkBox );
		this.checkBox = checkBox;
		this.checkBox.setHorizontalAlignment( SwingConstants.CENTER );
	}

	public CheckBoxCellEditor2(
			final StudentPickerDialog dialog, final TriStateCheckBox checkBox ) {

		super( checkBox );
		this.dialog = dialog;
		this.checkBox = checkBox;
		this.checkBox.setHorizontalAlignment( SwingConstants.CENTER );
	}

	@Override
	public final Component getTableCellEditorComponent(
			final JTable table, final Object obj,
			final boolean selected, final int row, final int column ) {

		// Any value other than Boolean.TRUE, such as FALSE or a string, leaves the box unticked. A
		// null value throws here.
		if ( obj.equals( Boolean.TRUE ) ) {

			checkBox.setSelected( true );
		}
		else {

			checkBox.setSelected( false );
		}
		return checkBox;
	}

	@Override
	public final Object getCellEditorValue() {

		return checkBox.isSelected();
	}
}
