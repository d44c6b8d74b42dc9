/*
 * Mouse listener that outlines a criteria panel in blue while the pointer is over it and restores
 * the standard border color when it leaves. Both borders keep the shape set by the Criteria
 * constructor: a plain line for first children and a titled line naming the logical operator for
 * later siblings. The root panel's border is left as it is.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

final class CriteriaHighlighter extends MouseAdapter
{
	private Criteria criteria;
	
	CriteriaHighlighter(Criteria criteria)
	{
		this.criteria = criteria;
	}
	
	@Override
	public final void mouseEntered(MouseEvent e)
	{
		if (!criteria.node.isRoot())
			criteria.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), 
					criteria.node.isRoot() || criteria.node.isFirstChild() ? BorderFactory.createLineBorder(Color.BLUE) : 
						BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLUE), criteria.node.getOperator().toString())));
	}
	
	@Override
	public final void mouseExited(MouseEvent e)
	{
		if (!criteria.node.isRoot())
			criteria.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), 
					criteria.node.isRoot() || criteria.node.isFirstChild() ? BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR) : 
						BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR), criteria.node.getOperator().toString())));
	}
}
