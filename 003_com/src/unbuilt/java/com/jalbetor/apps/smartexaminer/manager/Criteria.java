/*
 * Swing panel that edits one node of a tree of filter conditions and turns that node's condition
 * into SQL text. Each Criteria and its FilterNode point at each other, and the panel shows a field
 * combo, an operator combo and a value input. Pressing add either reveals these inputs or turns
 * the node into a group of child criteria joined by a logical operator. Once a node has children,
 * its first child displays the parent's input panel, so buildClause and validateInput climb to
 * that parent to read the selections. validateInput checks the numeric text that buildClause later
 * parses without catching errors.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class Criteria extends JPanel implements ActionListener, ItemListener
{
	/**
	 * Icons are resolved relative to the Starter class, so the images must sit under its package's
	 * files/images path.
	 */
	private static final ImageIcon addIcon = new ImageIcon(Starter.class.getResource("files/images/add_icon16.png"));
	private static final ImageIcon removeIcon = new ImageIcon(Starter.class.getResource("files/images/remove_icon16.png"));
	private static final ImageIcon changeIcon = new ImageIcon(Starter.class.getResource("files/images/change_icon16.png"));
	
	private JButton addButton, changeButton, removeButton;
	
	private JPanel buttonPanel, childrenPanel, criteriaPanel;
	
	/**
	 * Package-private so CriteriaHighlighter and OperandChangeListener can read the node directly;
	 * parent panels are also reached through it.
	 */
	FilterNode node;
	private JComboBox fieldCombo, operatorCombo, valueCombo;
	private JTextField valueField, secondValueField;
	private JLabel andLabel;
	
	/**
	 * panelShown is true once the input panel sits in childrenPanel. updatingFields mutes item
	 * events while the field combo is refilled. showAllFields chooses between all fields and only
	 * the visible ones.
	 */
	private boolean panelShown, updatingFields, showAllFields;
	
	public Criteria(FilterNode node)
	{
		this(node, false);
	}
	
	public Criteria(FilterNode node, boolean showAllFields)
	{
		this.node = node;
		// The panel is registered on the node first so that child criteria can reach it through
		// getCriteria when they climb the tree.
		this.node.setCriteria(this);
		
		panelShown = false;
		
		this.showAllFields = showAllFields;
	
		BorderLayout layout;
		(layout = new BorderLayout()).setVgap(15);
		this.setLayout(layout);
		
		// The root and first children get a plain line border. Every later sibling gets a titled
		// border naming its logical operator; for example, a second child joined by OR is titled
		// with OR's text.
		this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), 
				this.node.isRoot() || this.node.isFirstChild() ? BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR) : 
					BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR), this.node.getOperator().toString())));
		this.setAlignmentX(LEFT_ALIGNMENT);
		
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder());
		
		
		addButton = new JButton(addIcon);
		changeButton = new JButton(changeIcon);
		removeButton = new JButton(removeIcon);
		
		styleButton(addButton);
		styleButton(changeButton);
		styleButton(removeButton);
		
		addButton.setToolTipText(this.node.isRoot() ? "Add New Criteria" : "Add New Sub Criteria");
		changeButton.setToolTipText("Change Operand");
		removeButton.setToolTipText("Delete Criteria");
		
		addButton.addActionListener(this);
		changeButton.addActionListener(this);
		removeButton.addActionListener(this);
		
		buttonPanel.add(addButton);
		buttonPanel.add(changeButton);
		buttonPanel.add(removeButton);
		// Only non-first children can be removed. The change button is hidden for the root and
		// first children, whose border shows no operator. A non-root first child loses its add
		// button because it displays its parent's inputs.
		removeButton.setVisible(false);
		if (!this.node.isFirstChild() && !this.node.isRoot())
			removeButton.setVisible(true);
		
		if (this.node.isRoot() || this.node.isFirstChild())
			changeButton.setVisible(false);
		
		if (!this.node.isRoot() && this.node.isFirstChild())
			addButton.setVisible(false);
		
		// The combo is filled once here; the add handler refills it before the root first shows
		// its inputs.
		fieldCombo = new JComboBox(showAllFields ? this.node.findOwner().getAllFields() : this.node.findOwner().getVisibleFields());
		fieldCombo.addItemListener(this);
		
		childrenPanel = new JPanel();
		childrenPanel.setLayout(new BoxLayout(childrenPanel, BoxLayout.PAGE_AXIS));
		childrenPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// The root starts with only its buttons; its inputs appear on the first add click.
		if (!this.node.isRoot())
		{
			showFields();
		}
		
		this.add(buttonPanel, BorderLayout.NORTH);
		this.add(childrenPanel, BorderLayout.CENTER);
		
		this.addMouseListener(new CriteriaHighlighter(this));
	}
	
	private void showFields()
	{
		panelShown = true;
		rebuildCriteriaPanel();
		childrenPanel.add(criteriaPanel);
		childrenPanel.revalidate();
		childrenPanel.repaint();
	}
	
	/**
	 * Builds the SQL for this node's single condition. It does not combine children or add the
	 * logical operator.
	 */
	public final String buildClause()
	{
		String clause = "";
		
		Criteria criteria = this;
		
		// A first child of a multi-child group shows its parent's inputs, so the selections live
		// on the parent. For example, with root R and children A and B, A reads R's combos, while
		// B reads its own.
		while (criteria.node.isFirstChild() && criteria.node.getParent() != null && criteria.node.getParent().childCount() > 1)
			criteria = criteria.node.getParent().getCriteria();
		
		FilterCondition condition = (FilterCondition)criteria.fieldCombo.getItemAt(criteria.fieldCombo.getSelectedIndex());
		
		// A modified condition uses the column's SQL text as is. A placeholder column receives the
		// chosen static value. Any other condition is assembled from the column name, the operator
		// and the value.
		if (condition.isModified())
			clause += condition.getColumn().getSqlText();
		else if (condition.getColumn().usesPlaceholder())
		{
			LabeledValue value = (LabeledValue)criteria.valueCombo.getItemAt(criteria.valueCombo.getSelectedIndex());
			String sql = condition.getColumn().getSqlText();
			// Every question mark in the column SQL becomes the chosen value, so "x = ?" with
			// value 3 yields "x = 3".
			sql = sql.replaceAll("\\?", value.getValue() + "");
			clause +=sql;
		}
		else
		{
			ComparisonOperator operator = (ComparisonOperator)criteria.operatorCombo.getItemAt(criteria.operatorCombo.getSelectedIndex());
			// The value comes from the fixed-value combo in STATIC mode and from the free text
			// field in any other mode.
			String value = condition.getMode() == ValueMode.STATIC ? ((LabeledValue)criteria.valueCombo.getItemAt(criteria.valueCombo.getSelectedIndex())).getValue() + "" : criteria.valueField.getText();
			String secondValue = criteria.secondValueField.getText().trim();
			
			value = value.trim();
			
			String queryText = condition.getColumn().getColumnName();
			
			switch (operator)
			{
				// Equality, LIKE and IN operands are quoted string literals with doubled quotes.
				// Range operands go through BigDecimal and stay unquoted.
				case IS_EQUAL_TO: queryText += " = '" + escapeQuotes(value) + "'"; break;
				
				case IS_NOT_EQUAL_TO: queryText += " != '" + escapeQuotes(value) + "'"; break;
					
				case IS_GREATER_THAN: queryText += " > " + numericLiteral(value); break;
				
				case IS_LESS_THAN: queryText += " < " + numericLiteral(value); break;
					
				case IS_GREATER_THAN_OR_EQUAL_TO: queryText += " >= " + numericLiteral(value); break;
					
				case IS_LESS_THAN_OR_EQUAL_TO: queryText += " <= " + numericLiteral(value); break;
					
				case IS_BETWEEN: queryText += " BETWEEN " + numericLiteral(value) + " AND " + numericLiteral(secondValue); break;
					
				case IS_NOT_BETWEEN: queryText += " NOT BETWEEN " + numericLiteral(value) + " AND " + numericLiteral(secondValue); break;
					
				// Without a % the value is wrapped for a substring match: "abc" gives LIKE
				// '%abc%', while "ab%" stays LIKE 'ab%'.
				case IS_LIKE: queryText +=  value.contains("%") ? " LIKE '" + escapeQuotes(value) + "'" : " LIKE '%" + escapeQuotes(value) + "%'"; break;
					
				case IS_NOT_LIKE: queryText += value.contains("%") ? " NOT LIKE '" + escapeQuotes(value) + "'" : " NOT LIKE '%" + escapeQuotes(value) + "%'"; break;
					
				case IS_IN_LIST: queryText += " IN (" + quoteList(value) + ")"; break;
					
				case IS_NOT_IN_LIST: queryText += " NOT IN (" + quoteList(value) + ")"; break;
			}
			
			// A space follows the condition unless it is the last of several siblings. In the
			// R/A/B case, A's text (read from R, whose parent is null) ends in a space and B's
			// does not.
			queryText = queryText + (criteria.node.getParent() == null || criteria.node.getParent().childCount() <= 1 || !criteria.node.isLastChild() ? " " : "");
			
			clause += queryText;
		}
		
		return (clause);
		
	}
	
	/**
	 * Checks only free-text conditions; modified and STATIC conditions pass at once because their
	 * values come from fixed choices. It returns the first failure as an unsuccessful ImportResult
	 * with a message, otherwise a successful one.
	 */
	public final ImportResult validateInput()
	{
		Criteria criteria = this;
		
		while (criteria.node.isFirstChild() && criteria.node.getParent() != null && criteria.node.getParent().childCount() > 1)
			criteria = criteria.node.getParent().getCriteria();
		
		FilterCondition condition = (FilterCondition)criteria.fieldCombo.getItemAt(criteria.fieldCombo.getSelectedIndex());
		
		if (!condition.isModified() && condition.getMode() != ValueMode.STATIC)
		{
			ComparisonOperator operator = (ComparisonOperator)criteria.operatorCombo.getItemAt(criteria.operatorCombo.getSelectedIndex());
			String value = condition.getMode() == ValueMode.STATIC ? ((LabeledValue)criteria.valueCombo.getItemAt(criteria.valueCombo.getSelectedIndex())).getValue() + "" : criteria.valueField.getText();
			String secondValue = criteria.secondValueField.getText().trim();
			
			value = value.trim();
			
			switch (operator)
			{
				case IS_EQUAL_TO:
				
					// For equality an empty value is accepted unless the data type is INTEGER or
					// DECIMAL.
					if (condition.getDataType() == DataType.INTEGER || condition.getDataType() == DataType.DECIMAL)
						if (value.isEmpty())
						{
							return (new ImportResult(false, "The Field \"" + condition.getColumn().getLabel() + 
									"\" is a Numeric Field and therefore requires a search value."));
						}
					
					break;
				
				case IS_NOT_EQUAL_TO:
				
					if (condition.getDataType() == DataType.INTEGER || condition.getDataType() == DataType.DECIMAL)
						if (value.isEmpty())
						{
							return (new ImportResult(false, "The Field \"" + condition.getColumn().getLabel() + 
									"\" is a Numeric Field and therefore requires a search value."));
						}
					
					break;
					
				case IS_GREATER_THAN:
				case IS_LESS_THAN:
				case IS_GREATER_THAN_OR_EQUAL_TO:
				case IS_LESS_THAN_OR_EQUAL_TO:
				case IS_BETWEEN:
				case IS_NOT_BETWEEN:
				
					// Range operators need numbers whatever the data type. Both bounds are
					// required for the BETWEEN forms, and each must parse as a BigDecimal: "10" or
					// "2.5" pass, "ten" fails.
					if (value.isEmpty())
					{
						return (new ImportResult(false, "The Field \"" + condition.getColumn().getLabel() + 
								"\" is a Numeric Field and therefore requires a search value."));
					}
					
					if ((operator == ComparisonOperator.IS_BETWEEN || operator == ComparisonOperator.IS_NOT_BETWEEN) && secondValue.isEmpty())
					{
						return (new ImportResult(false, "The Field \"" + condition.getColumn().getLabel() + 
								"\" is a Numeric Field with two search fields and therefore requires a search value on both fields."));
					}
					
					try
					{
						new BigDecimal(value);
						if (operator == ComparisonOperator.IS_BETWEEN || operator == ComparisonOperator.IS_NOT_BETWEEN)
							new BigDecimal(secondValue);
					}
					catch (ArithmeticException | NumberFormatException e)
					{
						return (new ImportResult(false, "The Field \"" + condition.getColumn().getLabel() + 
								"\" is a Numeric Field and therefore requires Numeric values to be supplied in the search field."));
					}
					
					break;
					
				case IS_LIKE: case IS_NOT_LIKE:
					
					if (value.isEmpty())
						return (new ImportResult(false, "The Field \"" + condition.getColumn().getLabel() + 
								"\" cannot be empty with the selected search operation"));
				
					break;
					
				case IS_IN_LIST: case IS_NOT_IN_LIST:
				
					if (value.isEmpty())
						return (new ImportResult(false, "The Field \"" + condition.getColumn().getLabel() + 
								"\", based on the selected search operation requires a comma separated list as the search value."));
				
					// Lists for numeric types are parsed item by item; text lists only need to be
					// non-empty.
					if (condition.getDataType() == DataType.INTEGER || condition.getDataType() == DataType.DECIMAL)
					{
						ImportResult result = validateNumericList(value, condition);
						
						if (!result.isSuccess())
							return (result);
					}
					
					break;
			}		
		}		
		
		return (new ImportResult(true, "Validation successful"));
	}
	
	/**
	 * Splits on commas and parses each trimmed item. String.split drops trailing empty items, so
	 * "1,2," passes, while ",1" fails on its empty first item.
	 */
	private static ImportResult validateNumericList(String value, FilterCondition condition)
	{
		String[] parts = value.trim().split("\\,");
		
		for (int i = 0; i < parts.length; i++)
		{
			try
			{
				new BigDecimal(parts[i].trim());
			}
			catch (ArithmeticException | NumberFormatException e)
			{
				return (new ImportResult(false, "The Field \"" + condition.getColumn().getLabel() + 
						"\" is an Numeric Field and therefore requires a comma seperated list\nof Numeric values to be supplied" +
						" in the search field based on the selected search operation."));
			}
		}
		
		return (new ImportResult(true, "Validation successful"));
	}
	
	/**
	 * Turns a comma list into quoted literals: " a ,b's" becomes "'a', 'b''s'", with quotes
	 * doubled before each item is trimmed.
	 */
	private String quoteList(String value)
	{
		String quotedStringList = "";
		
		String[] parts = value.trim().split("\\,");
		
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
				quotedStringList += ", "; 
			quotedStringList += "'" + escapeQuotes(parts[i]).trim() + "'";
		}
		
		return (quotedStringList);
	}
	
	/**
	 * Writes the number without an exponent, so "1E3" becomes "1000" and " 2.50 " becomes "2.50".
	 * Non-numeric text throws NumberFormatException.
	 */
	private static String numericLiteral(String value)
	{
		return (new BigDecimal(value.trim()).toPlainString());
	}
	
	private static String escapeQuotes(String value)
	{
		// SQL escapes a single quote inside a literal by doubling it
		return (value.replace("'", "''"));
	}
	
	/**
	 * The panel and text fields are created once and only emptied on later calls, so typed text
	 * survives a field change.
	 */
	private void rebuildCriteriaPanel()
	{
		if (criteriaPanel == null)
		{
			criteriaPanel = new FullWidthPanel(this, new GridBagLayout());
			criteriaPanel.setAlignmentX(LEFT_ALIGNMENT);
			
			valueField = new JTextField();
			
			secondValueField = new JTextField();
			
			andLabel = AppUtil.styleLabel(new JLabel("  AND  "));
		}
		else
			criteriaPanel.removeAll();
		
		if (operatorCombo != null)
		{
			// The discarded operator combo loses its listeners so it no longer calls back into
			// this panel.
			operatorCombo.removeAllItems();
			while (operatorCombo.getItemListeners().length > 0)
				operatorCombo.removeItemListener(operatorCombo.getItemListeners()[0]);
		}
		
		FilterCondition condition = (FilterCondition)fieldCombo.getItemAt(fieldCombo.getSelectedIndex());
		
		// The new combo starts on the field's first operator; the second bound field is added only
		// by itemStateChanged.
		operatorCombo = new JComboBox(condition.getOperators());
		operatorCombo.addItemListener(this);
		
		if (valueCombo != null)
			valueCombo.removeAllItems();
		
		// A modified condition shows only the field combo and a filler label. Other conditions add
		// the operator combo unless the column uses a placeholder, where the chosen value alone
		// fills the question mark.
		if (condition.isModified())
		{	
			AppUtil.addToGrid(fieldCombo, 0, 0, 1, 1, 0, 0, criteriaPanel);
			AppUtil.addToGrid(new JLabel(), 0, 1, 1, 1, 1, 0, criteriaPanel);
		}
		else
		{
			AppUtil.addToGrid(fieldCombo, 0, 0, 1, 1, 0, 0, criteriaPanel);
			
			if (!condition.getColumn().usesPlaceholder())
				AppUtil.addToGrid(operatorCombo, 0, 1, 1, 1, 0, 0, criteriaPanel);
		}
		
		// STATIC mode offers a combo of fixed values, and its grid position depends on whether an
		// operator combo precedes it. DYNAMIC mode offers the free text field.
		if (!condition.isModified() && condition.getMode() == ValueMode.STATIC)
		{
			valueCombo = new JComboBox(condition.getValues());
			AppUtil.addToGrid(valueCombo, 0, condition.getColumn().usesPlaceholder() ? 1 : 2, 1, 1, 0, 0, criteriaPanel);
			AppUtil.addToGrid(new JLabel(), condition.getColumn().usesPlaceholder() ? 1 : 2, 2, 1, 1, 1, 0, criteriaPanel);
		}
		else if (!condition.isModified() && condition.getMode() == ValueMode.DYNAMIC)
			AppUtil.addToGrid(valueField, 0, 2, 1, 1, 1, 0, criteriaPanel);
		
		// Once the root shows inputs it can be cleared, so its remove button appears.
		if (node.isRoot())
			removeButton.setVisible(true);
		
		criteriaPanel.revalidate();
		criteriaPanel.repaint();
	}
	
	public final boolean isPanelShown()
	{
		return (panelShown);
	}
	
	 /**
	  * Makes a flat, borderless, unfocusable 16x16 button that shows only its icon.
	  */
	 public static void styleButton(JButton button)
	    {
		button.setContentAreaFilled(false);
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setPreferredSize(new Dimension(16, 16));
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setFocusable(false);
	    }
	
	/**
	 * When a group is left with a single child, it collapses back to one condition. The remaining
	 * child node is dropped, and this panel's own inputs, which that first child had been showing,
	 * go back into the children area.
	 */
	public final void removeChild(Criteria child)
	{
		childrenPanel.remove(child);
		childrenPanel.revalidate();
		childrenPanel.repaint();
		
		if (node.childCount() == 1)
		{
			node.removeChild(node.getFirstChild());
			
			childrenPanel.add(criteriaPanel);
			childrenPanel.revalidate();
			childrenPanel.repaint();
		}
		
		revalidate();
		repaint();
	}
	
	/**
	 * Resetting panelShown makes the next add click refill and show the inputs instead of adding a
	 * child.
	 */
	public final void clearChildren()
	{
		childrenPanel.removeAll();
		childrenPanel.revalidate();
		childrenPanel.repaint();
		panelShown = false;
	}

	@Override
	public final Dimension getPreferredSize()
	{
		// Width follows the parent container, 10 pixels narrower for non-root panels to indent
		// them; height comes from the layout.
		return (new Dimension(getParent().getWidth() - (node.isRoot() ? 0 : 10), super.getPreferredSize().height));
	}
	
	@Override
	public final Dimension getMaximumSize()
	{
		// Capping the maximum at the preferred size keeps BoxLayout from stretching the panel.
		return (getPreferredSize());
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == addButton)
		{
			FilterCondition[] fields = showAllFields ? node.findOwner().getAllFields() : node.findOwner().getVisibleFields();
			
			if (fields.length == 0)
			{
				JOptionPane.showMessageDialog(AppUtil.mainFrame, "Sorry, there is no matching Field to be added.");
				return;
			}
			
			if (!panelShown)
			{
				// The flag keeps the events fired while the combo is emptied and refilled from
				// rebuilding the panel halfway through.
				updatingFields = true;
				fieldCombo.removeAllItems();
				for (int i = 0; i < fields.length; i++)
					fieldCombo.addItem(fields[i]);
				updatingFields = false;
				showFields();
			}
			else
			{
				// New nodes below the top level default to OR, top-level ones to AND.
				FilterNode newNode = new FilterNode(node, node.getDepth() > 0 ? LogicalOperator.OR : LogicalOperator.AND);
				
				Criteria oldCriteria;
				FilterNode oldNode;
				
				// A leaf becomes a group: its condition moves into a new first child, and the new
				// node becomes the second child.
				if (!node.hasChildren())
				{
					childrenPanel.removeAll();

					oldNode = new FilterNode(node);

					node.addChild(oldNode);
					node.addChild(newNode);
					
					oldCriteria = new Criteria(oldNode);
					
					// the first child takes over this criteria's panel in place of its own
					JPanel temp = criteriaPanel;
					// The first child's freshly built panel is swapped, at the same index, for
					// this panel. Its inputs stay owned by this criteria's combos, which is why
					// the clause code climbs to the parent.
					int index = 0;
					for (int i = 0; i < oldCriteria.childrenPanel.getComponentCount(); i++)
					{
						if (oldCriteria.childrenPanel.getComponent(i) == oldCriteria.criteriaPanel)
						{
							index = i;
							break;
						}
					}
					oldCriteria.childrenPanel.remove(oldCriteria.criteriaPanel);
					oldCriteria.criteriaPanel = temp;
					oldCriteria.childrenPanel.add(oldCriteria.criteriaPanel, index);
					oldCriteria.childrenPanel.revalidate();
					oldCriteria.childrenPanel.repaint();
					
					childrenPanel.add(oldCriteria);
					childrenPanel.add(new Criteria(newNode));	
				}
				else
				{
					node.addChild(newNode);
					childrenPanel.add(new Criteria(newNode));
				}
				
				childrenPanel.revalidate();
				childrenPanel.repaint();
			}
		}
		else if (e.getSource() == changeButton)
		{
			// The dialog offers every LogicalOperator with the current one preselected;
			// OperandChangeListener applies the choice.
			JComboBox operators = new JComboBox(LogicalOperator.values());
			operators.setPreferredSize(new Dimension(300, operators.getPreferredSize().height));
			operators.setSelectedItem(node.getOperator());
			
			PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Change Operand", true, 350, 130);
			dialog.setPartitions(2);
			dialog.getFirstPanel().add(operators);
			
			JButton button;
			dialog.getSecondPanel().add(button = new JButton("Change"));
			button.addActionListener(new OperandChangeListener(this, operators, dialog));
			dialog.setResizable(false);
			dialog.showDialog();
		}
		else if (e.getSource() == removeButton)
		{
			// OK_OPTION equals YES_OPTION, so only Yes proceeds; No, Cancel or closing the dialog
			// returns.
			if (JOptionPane.showConfirmDialog(AppUtil.mainFrame, "Do you mean to delete this node and all the children?") != JOptionPane.OK_OPTION)
				return;
			
			// The root has no parent to be removed from, so it is cleared and its remove button is
			// hidden again.
			if (node.isRoot())
			{
				node.clear();
				removeButton.setVisible(false);
				return;
			}
			
			node.getParent().removeChild(node);
		}
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		if (updatingFields)
			return;
		
		// Only SELECTED events act; the DESELECTED event of the previous item is ignored.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			if (e.getSource() == fieldCombo)
			{
				rebuildCriteriaPanel();
			}
			else if (e.getSource() == operatorCombo)
			{
				ComparisonOperator operator = (ComparisonOperator)operatorCombo.getItemAt(operatorCombo.getSelectedIndex());
				
				if (operator == ComparisonOperator.IS_BETWEEN || operator == ComparisonOperator.IS_NOT_BETWEEN)
				{
					// The parent check stops a second add when switching between BETWEEN and NOT
					// BETWEEN. After rebuildCriteriaPanel empties the panel, the label has no
					// parent and can be added again.
					if (andLabel.getParent() == null)
					{
						AppUtil.addToGrid(andLabel, 0, 3, 1, 1, 0, 0, criteriaPanel);
						AppUtil.addToGrid(secondValueField, 0, 4, 1, 1, 1, 0, criteriaPanel);
						criteriaPanel.revalidate();
						criteriaPanel.repaint();
					}
				}
				else
				{
					// Container.remove does nothing for a component that is not a child, so this
					// also runs when the bound fields are not shown.
					criteriaPanel.remove(andLabel);
					criteriaPanel.remove(secondValueField);
					criteriaPanel.revalidate();
					criteriaPanel.repaint();
				}
			}				
		}
	}
}
