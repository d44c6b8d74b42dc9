/*
 * Lets each row of column 1 use its own renderer and editor, both taken from Question.current at
 * the time of the call, so rows can hold different cell types; column 0 keeps JTable's default
 * behaviour.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class QuestionTable extends JTable {
	
	QuestionTable(Question question){
		super();
	}
	
	// The value column uses the current question's renderer for each row
	@Override
	public final TableCellRenderer getCellRenderer(int row, int column){
		if (column == 1){
			return Question.current.getRenderer(row);
		}
		
		return super.getCellRenderer(row, column);
	}
	
	@Override
	public final TableCellEditor getCellEditor(int row, int column){
		if (column == 1){
			return Question.current.getEditor(row);
		}
		
		return super.getCellEditor(row, column);
	}
}
