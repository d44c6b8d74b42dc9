/*
 * Handles the Change button of the operand dialog. It stores the logical operator picked in the
 * combo on the criteria's node, rebuilds the border so its title shows that operator, and then
 * closes the dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

final class OperandChangeListener implements ActionListener
{
	private Criteria criteria;
	private final JComboBox box;
	private final FormDialog dialog;
	
	OperandChangeListener(Criteria criteria, JComboBox box, FormDialog dialog)
	{
		this.criteria = criteria;
		this.box = box;
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		criteria.node.setOperator((LogicalOperator)box.getItemAt(box.getSelectedIndex()));
		// The border follows the same rule as the Criteria constructor: a plain line for the root
		// and first children, a titled one otherwise.
		criteria.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), 
				criteria.node.isRoot() || criteria.node.isFirstChild() ? BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR) : 
					BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR), criteria.node.getOperator().toString())));
		
		dialog.dispose();
	}
}
