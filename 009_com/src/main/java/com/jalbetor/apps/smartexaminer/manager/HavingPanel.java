/*
 * Puts a HAVING border around a CriteriaPanel built on the ConditionGroup passed in, and turns
 * that group into the HAVING part of the report query. reset clears the group's conditions and
 * swaps in a fresh CriteriaPanel over the same group.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

final class HavingPanel extends JPanel
{
	private ConditionGroup whereBuilder;
	private CriteriaPanel havingBox;
	private ReportBuilderPanel owner;

	public HavingPanel(ReportBuilderPanel owner, ConditionGroup dataFilter)
	{
		super(new BorderLayout());
		this.owner = owner;
		setAlignmentX(LEFT_ALIGNMENT);
		havingBox = new CriteriaPanel(dataFilter, true);
		whereBuilder = dataFilter;
		havingBox.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(AppUtil.borderColor), "HAVING"));
		add(havingBox);
	}

	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(getParent().getWidth(),
				super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
	
	/**
	 * The old panel is removed before the conditions are cleared and a new panel is built on the
	 * same group, so the owner's ConditionGroup reference stays in use.
	 */
	public final void reset()
	{
		remove(havingBox);
		whereBuilder.clearChildren();
		havingBox = new CriteriaPanel(whereBuilder, true);
		havingBox.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(AppUtil.borderColor), "HAVING"));
		add(havingBox);
	}
	
	public final ImportResult validateCriteria()
	{
		// When the group reports false from isValid, success is returned without calling validate.
		if (!whereBuilder.isValid())
		{
			return new ImportResult(true, "Validation Successful");
		}
		else
		{
			return whereBuilder.validate();
		}
	}
	
	@Override
	public final String toString()
	{
		String result = "";
		// Adds nothing to the query unless isValid is true; otherwise the result is " HAVING "
		// followed by the group's expression.
		if (whereBuilder.isValid())
		{
			result = " HAVING " + whereBuilder.toExpressionString();
		}
		return result;
	}
}
