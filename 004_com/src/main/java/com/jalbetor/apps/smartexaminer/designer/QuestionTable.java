package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * One instance is shared by all nodes, so value-column renderers and editors come from
 * DesignNode.current, not the node given at construction.
 */
final class QuestionTable extends JTable
{
	/**
	 * Creates a new question table
	 * 
	 * @param std the item to be associated
	 */
	QuestionTable(DesignNode std)
	{
		super();
		this.item = std;
	}
	
	/* Reference to the design item */
	private DesignNode item;

	@Override
	public final TableCellRenderer getCellRenderer(int row, int col)
  {
	  // DesignNode.current must be non-null while column 1 is painted or edited.
	  return col == 1 ? DesignNode.current.getRenderer(row) : super.getCellRenderer(row, col);
  }

	@Override
	public final TableCellEditor getCellEditor(int row, int col)
  {
		return col == 1 ? DesignNode.current.getCellEditor(row) : super.getCellEditor(row, col);
  } 
}
