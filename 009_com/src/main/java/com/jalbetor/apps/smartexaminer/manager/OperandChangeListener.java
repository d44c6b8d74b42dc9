/*
 * Applies the connector picked in the Change Operand dialog to a criteria panel. When the Change
 * button fires, it stores the selected logical operator on the panel's condition group. It then
 * rebuilds the panel border so that a titled border shows the new connector, and finally closes
 * the dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

/**
 * An {@link ActionListener action listener} for the {@code Change} button
 * in the advanced search panel.
 */
final class OperandChangeListener implements ActionListener {
	private JComboBox operandBox;
	private PartitionDialog dialog;
	private CriteriaPanel panel;
	
	OperandChangeListener(CriteriaPanel panel, JComboBox opBox, PartitionDialog dialog) {
		this.panel = panel;
		this.operandBox = opBox;
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Change the criteria operand
		this.panel.criteria.setConnector((LogicalOperator) 
				this.operandBox.getItemAt(this.operandBox.getSelectedIndex()));
		// A titled border's text is set when the border is created, so the border has to be
		// rebuilt here. Otherwise the old connector name would stay on screen until the mouse next
		// enters the panel.
		this.panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0,5, 0), (
	        		(this.panel.criteria.isRoot() || (!this.panel.criteria.isRoot() && this.panel.criteria.isFirstChild()) ? 
	        				BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR) :
	        					BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR), 
	            					this.panel.criteria.getConnector().toString())))));
		// Dispose the dialog
		this.dialog.dispose();
	}
}
