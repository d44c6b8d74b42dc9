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

/**
 * The basic collapsible panel widget used in Advanced Search.
 */
@SuppressWarnings("unchecked")
public final class CriteriaPanel extends JPanel implements ActionListener, ItemListener {
    ConditionGroup criteria;
    private JButton addButton;
    private JButton deleteButton;
    private JButton changeButton;
    private JPanel buttonPanel;
    private JPanel childrenPanel;
    // The UI icons
    private static final ImageIcon ADD_ICON = new ImageIcon(Starter.class.getResource("files/images/add_icon16.png"));
    private static final ImageIcon REMOVE_ICON = new ImageIcon(Starter.class.getResource("files/images/remove_icon16.png"));
    private static final ImageIcon CHANGE_ICON = new ImageIcon(Starter.class.getResource("files/images/change_icon16.png"));
    
    /*
     * The widgets in conditionPanel
     */
    private JComboBox fieldCombo;
    private JComboBox operandCombo;
    private JComboBox valueCombo;
    private JTextField valueField;
    private JTextField secondValueField;
    private JLabel andLabel;
    private JPanel conditionPanel;
    
    private boolean expanded;
    private boolean ignoreEvents;
    private boolean useAllFields;
    
    /**
     * Creates a new CriteriaPanel for the given {@code criteria} - {@link ConditionGroup}.
     * @param criteria
     */
    public CriteriaPanel(ConditionGroup criteria) {
    	this(criteria, false);
    }

    /**
     * Registers this panel as the group's rule. buildSql and validateInput reach ancestor panels
     * through getParent().getRule(). useAllFields picks getAllConditions over
     * getAvailableConditions, both here and in the add button.
     */
    public CriteriaPanel(ConditionGroup criteria, boolean useAllFields) {
        this.criteria = criteria;
        this.criteria.setRule(this);
        this.expanded = false;
        this.useAllFields = useAllFields;
        
        final CriteriaPanel panel = this;
        BorderLayout mainLayout = new BorderLayout();
        mainLayout.setVgap(15); //Add some spacing to make it look good.
        panel.setLayout(mainLayout);
        
        // Root and first children get a plain frame, and every other child shows its connector as
        // the title. CriteriaHoverListener and OperandChangeListener repeat this choice, so keep
        // all three in step.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0,5, 0), (
        		(panel.criteria.isRoot() || (!panel.criteria.isRoot() && panel.criteria.isFirstChild())) ? BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR) :
        			BorderFactory.createTitledBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR), 
        					panel.criteria.getConnector().toString()))));
        panel.setAlignmentX(CriteriaPanel.LEFT_ALIGNMENT);
        
        /*
         * First is the button panel at the top
         */
        panel.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.buttonPanel.setBorder(BorderFactory.createEmptyBorder());
        // Create the buttons
        panel.addButton = new JButton(ADD_ICON);
        panel.changeButton = new JButton(CHANGE_ICON);
        panel.deleteButton = new JButton(REMOVE_ICON);
        // Style the buttons
        styleButton(panel.addButton);
        styleButton(panel.changeButton);
        styleButton(panel.deleteButton);
        panel.addButton.setToolTipText((panel.criteria.isRoot() ? "Add New Criteria" : "Add New Sub Criteria"));
        panel.changeButton.setToolTipText("Change Operand");
        panel.deleteButton.setToolTipText("Delete Criteria");
        // Listen to the buttons
        panel.addButton.addActionListener(panel);
        panel.changeButton.addActionListener(panel);
        panel.deleteButton.addActionListener(panel);
        // Add the buttons
        panel.buttonPanel.add(panel.addButton);
        panel.buttonPanel.add(panel.changeButton);
        panel.buttonPanel.add(panel.deleteButton);
        // Delete is shown only for non-root children that are not first. The root's delete appears
        // in rebuildCondition once it has a condition.
        panel.deleteButton.setVisible(false);
        if (!panel.criteria.isFirstChild() && !panel.criteria.isRoot()) {
        	panel.deleteButton.setVisible(true);
        }
        
        // Root and first children have no connector of their own, so there is nothing to change.
        if (panel.criteria.isRoot() || panel.criteria.isFirstChild()) {
        	panel.changeButton.setVisible(false);
        }
        // Hide the add button for first children that are not root
        if (!panel.criteria.isRoot() && panel.criteria.isFirstChild()) {
        	panel.addButton.setVisible(false);
        }
        
        /*
         * The Combo box we put in the condition panel
         */
        panel.fieldCombo = new JComboBox(panel.useAllFields ? panel.criteria.getRoot().getAllConditions(): panel.criteria.getRoot().getVisibleFilters());
        panel.fieldCombo.addItemListener(panel);
        
        /*
         * Third is the children panel
         */
        panel.childrenPanel = new JPanel();
        panel.childrenPanel.setLayout(new BoxLayout(panel.childrenPanel, 
        		BoxLayout.PAGE_AXIS));
        panel.childrenPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // If the criteria is not root, make the branch visible
        if (!panel.criteria.isRoot()) {
        	// Runs after fieldCombo and childrenPanel exist, since expand reads the first and adds
        	// into the second. The root starts collapsed until add is first pressed.
        	panel.expand();
        }
        // Add the components to the panel
        panel.add(panel.buttonPanel, BorderLayout.NORTH);
        panel.add(panel.childrenPanel, BorderLayout.CENTER);
        // Add the hover listener
        this.addMouseListener(new CriteriaHoverListener(this));
    }
    
    /**
     * Build up the conditionPanel
     */
    private void expand() {
    	this.expanded = true;
    	// rebuildCondition creates conditionPanel on the first call, so it must come before the
    	// add.
    	this.rebuildCondition();
    	// Place the compons
        this.childrenPanel.add(this.conditionPanel);
        this.childrenPanel.revalidate();
        this.childrenPanel.repaint();
    }
    
    /**
     * Returns the CriteriaPanel's criteria as a SQL String
     * @return the final SQL String
     */
    public final String buildSql() {
    	// The first of several children shows its parent's conditionPanel, whose combos belong to
    	// the parent panel, so the walk climbs to the panel that owns the widgets the user edits.
    	// With root children A (first) and B, A reads root's combos. A lone child or the root
    	// reads its own.
    	CriteriaPanel panel = this;
    	
    	// Find the first ancestor which is not the first child
    	while (panel.criteria.isFirstChild()&&
    			panel.criteria.getParent() != null &&
    			panel.criteria.getParent().getChildCount() > 1) {
    		panel = panel.criteria.getParent().getRule();
    	}
    	
    	String sql = "";
    	FilterCondition filter = (FilterCondition) panel.fieldCombo.getItemAt(panel.fieldCombo.getSelectedIndex());
    	// A dirty filter contributes its SQL expression unchanged. A value-list field substitutes
    	// the selected value for every '?', so "status = ?" with value 3 gives "status = 3".
    	if (!filter.isDirty()) {
    		// We first check if the field data type is disguised as a bitmapping which means tied to a dropdown
    		if (filter.getField().hasValueList()) {
    			// Substitute the selected value into the field's SQL template
    			LabeledValue value = (LabeledValue) panel.valueCombo.getItemAt(panel.valueCombo.getSelectedIndex());
    			String colStr = filter.getField().getFormat();
    			sql += colStr.replaceAll("\\?", String.valueOf(value.getValue()));
    		} else {
    			ComparisonOperator operand = (ComparisonOperator) panel.operandCombo.getItemAt(panel.operandCombo.getSelectedIndex());
    			/*
    			 * There is a bare minimum that needs to be done for any type and that is
    			 * to find out if the user makes use of a dropdown or text field
    			 */
    			String value = (filter.getKind() == ValueKind.FIRST ? 
    					String.valueOf(((LabeledValue) panel.valueCombo.getItemAt(panel.valueCombo.getSelectedIndex())).getValue())
    					: panel.valueField.getText());
    			
    			// The second value applies to a few operands only
    			String secondvalue = panel.secondValueField.getText();
    			secondvalue = secondvalue.trim();
    			
    			value = value.trim();
    			
    			String colStr = filter.getField().getColumnName();
    			
    			switch(operand) {
    				case IS_EQUAL_TO: 
    					colStr += " = '" + escapeQuotes(value) + "'";
    					break;
    				case IS_NOT_EQUAL_TO:
    					colStr += " != '" + escapeQuotes(value) + "'";
    					break;
    				case IS_LIKE:
    					// A value that already contains % characters is used as is
    					if (value.contains("%")) 
    						colStr += " LIKE '" + escapeQuotes(value) + "'";
    					else
    						colStr += " LIKE '%" + escapeQuotes(value) + "%'";
    					break;
    				case IS_NOT_LIKE:
    					// A value that already contains % characters is used as is
    					if (value.contains("%")) 
    						colStr += " NOT LIKE '" + escapeQuotes(value) + "'";
    					else
    						colStr += " NOT LIKE '%" + escapeQuotes(value) + "%'";
    					break;
    				case IS_LESS_THAN:
    					// Numbers go in bare and anything else is quoted; see toLiteral.
    					colStr += " < " + toLiteral(value);
    					break;
    				case IS_GREATER_THAN:
    					colStr += " > " + toLiteral(value);
    					break;
    				case IS_LESS_THAN_OR_EQUAL_TO: 
    					colStr += " <= " + toLiteral(value);
    					break;
    				case IS_GREATER_THAN_OR_EQUAL_TO:  
    					colStr += " >= " + toLiteral(value);
    					break;
    				case IS_BETWEEN: 
    					colStr += " BETWEEN " + toLiteral(value) + " AND " + toLiteral(secondvalue);
    					break;
    				case IS_NOT_BETWEEN: 
    					colStr += " NOT BETWEEN " + toLiteral(value) + " AND " + toLiteral(secondvalue);
    					break;
    				case IS_IN_LIST:
    					// "a, b" gives IN ('a', 'b').
    					colStr += " IN (" + panel.quoteList(value) + ")"; 
    					break;
    				case IS_NOT_IN_LIST:
    					colStr += " NOT IN (" + panel.quoteList(value) + ")"; 
    					break;
    				default:
    					break;
    			}
    			
    			/*
    			 * Add a trailing space unless this is the last of several children of its parent
    			 */
    			
    			if (!(panel.criteria.getParent() != null &&
        			panel.criteria.getParent().getChildCount() > 1 && 
        			panel.criteria.isLastChild())) 
        			colStr += " ";
        		sql += colStr;
    		}
    	} else {
    		sql += filter.getField().getFormat();
    	}
    	
    	return sql;
    }
    
    /**
     * Validates the user input as is and returns a {@link ImportResult}
     * @return a new instance of ImportResult
     */
    public final ImportResult validateInput() {
    	// Same climb as in buildSql, so validation reads the same combos that the SQL is built
    	// from.
    	CriteriaPanel panel = this;
    	// Find the first ancestor which is not the first child
    	while (panel.criteria.isFirstChild()&&
    			panel.criteria.getParent() != null &&
    			panel.criteria.getParent().getChildCount() > 1) {
    		panel = panel.criteria.getParent().getRule();
    	}
    	
    	FilterCondition filter = (FilterCondition) panel.fieldCombo.getItemAt(panel.fieldCombo.getSelectedIndex());
    	// Dirty filters and dropdown values pass without checks; only text entry is examined.
    	if (filter.isDirty() || filter.getKind() == ValueKind.FIRST) {
    		// Its valid anyway
    	} else {
    		ComparisonOperator operand = (ComparisonOperator) panel.operandCombo.getItemAt(panel.operandCombo.getSelectedIndex());
    		/*
    		 * There is a bare minimum that needs to be done for any type and that is
    		 * to find out if the user makes use of a dropdown or text field
    		 */
    		String value = (filter.getKind() == ValueKind.FIRST ? 
    				String.valueOf(((LabeledValue) panel.valueCombo.getItemAt(panel.valueCombo.getSelectedIndex())).getValue())
    				: panel.valueField.getText());
    		String secondvalue = panel.secondValueField.getText();
    		secondvalue = secondvalue.trim();
    		value = value.trim();
	    			
    		switch (operand) {
    		case IS_IN_LIST: case IS_NOT_IN_LIST:
    			// Field based on the selected search operation requires a comma separated list as the search value.
    			if (value.isEmpty())
    				return new ImportResult(false, 
    						"The Field \"" + filter.getField().getDisplayName() + "\", based on the selected search operation " +
    				"requires a comma separated list as the search value.");
    			
    			ImportResult result = null;
    			// For numeric fields, we need to check the search field values
    			if ((filter.getValueType() == FieldTypes.DECIMAL) || 
    					( filter.getValueType() == FieldTypes.INTEGER)) {
    				result = validateNumericList(value, filter); 
    				if (!result.isSuccess()) return result;
    			}
    			break;
    		case IS_EQUAL_TO: case IS_NOT_EQUAL_TO:
    			// For numeric fields, search field is required
    			if ((filter.getValueType() == FieldTypes.DECIMAL) || 
    					( filter.getValueType() == FieldTypes.INTEGER)) {
    				if (value.isEmpty())
    					return new ImportResult(false, 
    							"The Field \"" + filter.getField().getDisplayName() +
    							"\" is a Numeric Field and therefore requires a search value.");
    			}
    			break;
    		case IS_LESS_THAN:
    		case IS_GREATER_THAN:
    		case IS_LESS_THAN_OR_EQUAL_TO: 
    		case IS_GREATER_THAN_OR_EQUAL_TO: 
    			// The search field is required
    			if (value.isEmpty())
    				return new ImportResult(false, 
    						"The Field \"" + filter.getField().getDisplayName() +
    						"\" is a Numeric Field and therefore requires a search value.");
		    	
		    		// If it is the between type, search value 2 is required
		    		if ((operand == ComparisonOperator.IS_BETWEEN ||
		    				operand == ComparisonOperator.IS_NOT_BETWEEN) &&
		    				secondvalue.isEmpty()) 
		    			return new ImportResult(false, 
			    					"The Field \"" + filter.getField().getDisplayName() +
									"\" is a Numeric Field with two search fields and " +
									"therefore requires a search value on both fields.");
		    		// Only the field type is consulted here, the values are not parsed
		    		try {
		    			filter.getValueType();
		    			if ((operand == ComparisonOperator.IS_BETWEEN ||
		    					operand == ComparisonOperator.IS_NOT_BETWEEN)) {
		    				filter.getValueType();
		    			}
		    		} catch (ArithmeticException | NumberFormatException rubbish) {
		    			return new ImportResult(false, 
		    					"The Field \"" + filter.getField().getDisplayName() +
		    					"\" is a Numeric Field and therefore requires Numeric values" +
		    					" to be supplied in the search field.");
		    		}
		    		
		    	break;
    		case IS_BETWEEN: case IS_NOT_BETWEEN:
		    	// The first search value is required
    			if (value.isEmpty())
    				return new ImportResult(false, 
    						"The Field \"" + filter.getField().getDisplayName() +
    						"\" is a Numeric Field and therefore requires a search value.");
		    	
		    		// Search value 2 is required as well
		    		if (secondvalue.isEmpty()) 
		    			return new ImportResult(false, 
			    					"The Field \"" + filter.getField().getDisplayName() +
									"\" is a Numeric Field with two search fields and " +
									"therefore requires a search value on both fields.");
		    		// Only the field type is consulted here, the values are not parsed
		    		try {
		    			filter.getValueType();
		    			if ((operand == ComparisonOperator.IS_BETWEEN ||
		    					operand == ComparisonOperator.IS_NOT_BETWEEN)) {
		    				filter.getValueType();
		    			}
		    		} catch (ArithmeticException | NumberFormatException rubbish) {
		    			return new ImportResult(false, 
		    					"The Field \"" + filter.getField().getDisplayName() +
		    					"\" is a Numeric Field and therefore requires Numeric values" +
		    					" to be supplied in the search field.");
		    		}
    			break;
    		case IS_LIKE: case IS_NOT_LIKE:
		    	// A value is required
    			if (value.isEmpty())
    				return new ImportResult(false, 
    						"The Field \"" + filter.getField().getDisplayName() +
    						"\" cannot be empty with the selected search operation");
    			break;
    		default:
    			break;
    		}
    		
    	}
    	return new ImportResult(true, "Validation successful");
    }
    
    /**
     * A helper method for validateInput, checks a comma separated list
     * @param list
     * @param filter
     * @return the validation result
     */
    private static ImportResult validateNumericList(final String list, FilterCondition filter) {
    	String[] items = list.trim().split("\\,");
    	for (int i = 0; i < items.length; i++) {
    		try {
    			if (filter.getValueType() == FieldTypes.DECIMAL) {
					String item = items[i];
    			} else {
					String item = items[i];
				}
    		} catch (final ArithmeticException | NumberFormatException rubbish) {
    			return new ImportResult(false, 
						"The Field \"" + filter.getField().getDisplayName() +
						"\" is an Numeric Field and therefore requires a comma seperated list" +
						"\nof Numeric values to be supplied in the search field based on the " +
						"selected search operation.");
    		}
    	}
    	return new ImportResult(true, "Validation successful");
    }
    
    /**
     * Quotes the values in a list like in the IN or NOT IN Cases
     * @param list - the values to be quoted
     * @return the quoted values sperated by commas
     */
    private String quoteList(final String list) {
    	String finalList = "";
    	// Each item is escaped, then trimmed and quoted. " a, O'Neil " gives 'a', 'O''Neil'.
    	// String.split drops trailing empties, so "a,b," gives 'a', 'b'.
    	String[] items = list.trim().split("\\,");
    	for (int i = 0; i < items.length; i++) {
    		if (i > 0)
    			finalList += ", ";
    		finalList += "'" + escapeQuotes(items[i]).trim() + "'";
    	}
    	return finalList;
    }
    
    /**
     * Escapes all single quotes in the values
     * @param s - the string to be escaped
     * @return the escaped string
     */
    private static String escapeQuotes(final String s) {
    	// Doubles each single quote, so O'Neil becomes O''Neil.
    	return s.replace("'", "''");
    }
    
    /**
     * Returns a numeric value as is, any other value as a quoted string literal
     * @param s - the value
     * @return the SQL literal
     */
    private static String toLiteral(final String s) {
    	// BigDecimal accepts forms such as "12", "-3.5" and "1E3", and these are returned as
    	// typed. "abc" becomes 'abc'.
    	try {
    		new BigDecimal(s);
    		return s;
    	} catch (NumberFormatException e) {
    		return "'" + escapeQuotes(s) + "'";
    	}
    }
    
    private void rebuildCondition() {
    	// If there is no initial condition, create one
    	if (this.conditionPanel == null) { // If there was no initial condition
    		// Created once; later calls only empty the panel and re-add the same text fields, so
    		// their text survives a field change.
    		this.conditionPanel = new OwnerWidthPanel(this, new GridBagLayout());
            this.conditionPanel.setAlignmentX(LEFT_ALIGNMENT);
            
            // Create the value panels
            this.valueField = new JTextField();
            this.secondValueField = new JTextField();
            this.andLabel = AppUtil.styleLabel(new JLabel("  AND  "));
    	} else { // a condition is active
    		// Just remove all existant condition stuff
    		this.conditionPanel.removeAll();
    	}
    	
    	// The old combo's listeners are removed so the discarded combo can no longer reach
    	// itemStateChanged.
    	if (operandCombo != null) { 
    		this.operandCombo.removeAllItems();
    		while (this.operandCombo.getItemListeners().length > 0)
    			this.operandCombo.removeItemListener(this.operandCombo.getItemListeners()[0]);
    	}
    	
    	// Create the comps based on the Fields contained in the combo
    	// Get the FilterCondition box from fieldCombo
    	FilterCondition fc = (FilterCondition) this.fieldCombo.getItemAt(this.fieldCombo.getSelectedIndex());
    	
    	// Fill in the operand box
    	this.operandCombo = new JComboBox(fc.getOperators());
    	this.operandCombo.addItemListener(this);
    	
    	// Clear the value box
    	if (this.valueCombo != null) {
    		this.valueCombo.removeAllItems();
    	}
		
		// Create the combos based on the FilterCondition box
		if (fc.isDirty()) {
		    // Add all Panels to UI
		    AppUtil.addToGrid(this.fieldCombo, 0, 0, 1, 1, 0, 0, this.conditionPanel);
		    AppUtil.addToGrid(new JLabel(), 0, 1, 1, 1, 1, 0, this.conditionPanel);
		} else {
		    // Add all Panels to UI
		    AppUtil.addToGrid(this.fieldCombo, 0, 0, 1, 1, 0, 0, this.conditionPanel);
		    // Value-list fields get no operator combo; buildSql ignores the operator for them.
		    if (!fc.getField().hasValueList()) {
		    	AppUtil.addToGrid(this.operandCombo, 0, 1, 1, 1, 0, 0, this.conditionPanel);
		    } 
		}
		
		// Now add the value fields based on the FilterCondition
		if (!fc.isDirty() && fc.getKind() == ValueKind.FIRST) {
			// fill in the first row
			this.valueCombo = new JComboBox(fc.getColumns());
    		AppUtil.addToGrid(this.valueCombo, 0, (fc.getField().hasValueList() ? 1 : 2), 1, 1, 0, 0, 
    				this.conditionPanel);
    		AppUtil.addToGrid(new JLabel(), (fc.getField().hasValueList() ? 1 : 2), 2, 1, 1, 1, 0,
        			this.conditionPanel);
    		
		} else if (!fc.isDirty() && fc.getKind() == ValueKind.SECOND) {
    		// Place the value field
    		AppUtil.addToGrid(this.valueField, 0, 2, 1, 1, 1, 0, 
    				this.conditionPanel);
		} 
		
		// The root gets a delete button only once it holds a condition. Deleting clears its
		// children and hides the button again.
		if (this.criteria.isRoot()) {
			this.deleteButton.setVisible(true);
		}
		
		this.conditionPanel.revalidate();
		this.conditionPanel.repaint();
    }
    
    /**
     * Returns true if the criteria branch is visible
     * @return true if the criteria branch is visible 
     */
    public final boolean isExpanded() {
    	return this.expanded;
    }
    
    /**
     * Styles a button
     * @param button - the button to be styled
     */
    public static void styleButton(JButton button) {
    	button.setContentAreaFilled(false);
    	button.setOpaque(false);
    	button.setBorderPainted(false);
    	button.setPreferredSize(new Dimension(16, 16));
    	button.setBorder(BorderFactory.createEmptyBorder());
    	button.setFocusable(false);
    }
    
    public final void removeChild(final CriteriaPanel child) {
    	// Remove the panel from the child panel
    	this.childrenPanel.remove(child);
    	this.childrenPanel.revalidate();
    	this.childrenPanel.repaint();
    	
    	// When a single group remains, it is dropped and this panel's own conditionPanel is put
    	// back. A Swing component has only one parent, so this add also detaches it from the
    	// remaining child's panel.
    	if (this.criteria.getChildCount() == 1) {
    		this.criteria.removeChild(this.criteria.getFirstChild());
    		this.childrenPanel.add(this.conditionPanel);
    		this.childrenPanel.revalidate();
    		this.childrenPanel.repaint();
    	}
    	
    	this.revalidate();
    	this.repaint();
    }
    
    /**
     * Collapses the children of this CriteriaPanel
     */
    public final void collapse() {
    	// Removes the condition panel as well. A later expand rebuilds it from fieldCombo.
    	this.childrenPanel.removeAll();
    	this.childrenPanel.revalidate();
    	this.childrenPanel.repaint();
    	
    	this.expanded = false;
    }
    
    @Override
    public final Dimension getPreferredSize() {
    	// Width follows the container's current width, 10 narrower for non-root, so a 500 wide
    	// container gives 490. Needs a parent container when called.
    	Dimension d = new Dimension(this.getParent().getWidth() - 
    			(this.criteria.isRoot() ? 0 : 10),
    			super.getPreferredSize().height);
    	return d;
    }
    
    @Override
    public final Dimension getMaximumSize() {
        // Equal to the preferred size, so BoxLayout never stretches the panel beyond it.
        return this.getPreferredSize();
    }

    @Override
    public final void actionPerformed(ActionEvent ere) {
    	if (ere.getSource() == this.addButton) {
    		// If no more can be added, show this message and return nothing
    		FilterCondition[] conditions = (this.useAllFields ? this.criteria.getRoot().getAllConditions() : this.criteria.getRoot().getVisibleFilters());
    		if (conditions.length == 0) {
    			JOptionPane.showMessageDialog(AppUtil.mainFrame, 
    					"Sorry, there is no matching Field to be added.");
    			return;
    		}
    		
    		// If the branch is not expanded
    		if (!this.expanded) {
    			// addItem on the emptied combo selects the first item and fires SELECTED.
    			// ignoreEvents stops that event from rebuilding the condition, so expand builds it
    			// exactly once.
    			this.ignoreEvents = true;
    			this.fieldCombo.removeAllItems();
    			for (int i = 0; i < conditions.length; i++)
    				this.fieldCombo.addItem(conditions[i]);
    			this.ignoreEvents = false;
    			this.expand();
    		} else {    			
    			// Children of the root are joined with AND; children at any deeper level are
    			// joined with OR.
    			ConditionGroup child = new ConditionGroup(this.criteria, (this.criteria.getDepth() > 0 ?LogicalOperator.OR : LogicalOperator.AND));
    			
    			CriteriaPanel p = this;
            	// On the first split, the condition already shown here is moved into a new first
            	// child, and the new child is added after it. This keeps the user's field,
            	// operator and values.
            	if (!p.criteria.hasChildren()) { // no children
            		// Clear the children panel
            		p.childrenPanel.removeAll();
            		
            		/*
             		 * Currently, the condition panel is placed directly into the children panel, 
             		 * however, this would be difficult to work with once the panel needs to be placed 
             		 * into a child component. So, the condition panel is moved into a new first child.
             		 */

            		// The first child for which the condition panel will be moved to
            		ConditionGroup firstChild = new ConditionGroup(p.criteria);
            		// Add the two children
            		p.criteria.addChild(firstChild);
            		// Both groups are added before their panels are built, because the
            		// CriteriaPanel constructor reads isFirstChild, isRoot and the connector to
            		// choose the buttons and the border.
            		p.criteria.addChild(child);
            		// Add the children to the logical view
            		CriteriaPanel classicchild = new CriteriaPanel(firstChild); // condition panel will be moved
            		// The condition panel to be moved into a classic panel for manipulation
            		JPanel classicconditionPanel = p.conditionPanel;
            		// The new first child built its own conditionPanel in its constructor. That
            		// panel is swapped out at the same index for this panel's one. If it is not
            		// found, index 0 is used.
            		final int currentindex;
            		int clindex = 0;
            		// Store the current compound index
            		for (int i = 0; i < classicchild.childrenPanel.getComponentCount(); i++)
            			if (classicchild.childrenPanel.getComponent(i) == classicchild.conditionPanel) {
            				clindex = i;
            				break;
            			}
            		currentindex = clindex;
            		classicchild.childrenPanel.remove(classicchild.conditionPanel);
            		classicchild.conditionPanel = classicconditionPanel;
            		classicchild.childrenPanel.add(classicchild.conditionPanel, currentindex);
            		classicchild.childrenPanel.revalidate();
            		classicchild.childrenPanel.repaint();
            		p.childrenPanel.add(classicchild);
            		// Also, add the new child
                    p.childrenPanel.add(new CriteriaPanel(child));
    			} else {
    				
					p.criteria.addChild(child);
    				
        			// Add the child to the logical view
        			p.childrenPanel.add(new CriteriaPanel(child));
    			}
            	p.childrenPanel.revalidate();
            	p.childrenPanel.repaint();
    		}
    		
    	} else if (ere.getSource() == this.changeButton) {
    		// Let the user pick a new connector for this criteria
    		JComboBox operandSelector = new JComboBox(LogicalOperator.values());
    		operandSelector.setPreferredSize(new Dimension(300, operandSelector.getPreferredSize().height));
    		// Set the selected item
    		operandSelector.setSelectedItem(this.criteria.getConnector());
    		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Change Operand", true, 350, 130);
    		dialog.setPartitions(2);
    		dialog.getFirstPanel().add(operandSelector);
    		JButton change = new JButton("Change");
    		dialog.getSecondPanel().add(change);
    		// Add the listener to the change button 
    		change.addActionListener(new OperandChangeListener(this, operandSelector, dialog));
    		dialog.setResizable(false);
    		// Show the dialog
    		dialog.showDialog();    		
    	} else if (ere.getSource() == this.deleteButton) {
    		// Show a confirmation dialog
    		if (JOptionPane.showConfirmDialog(AppUtil.mainFrame, 
    				"Do you mean to delete this node and all the children?") == JOptionPane.OK_OPTION) {
    			if (this.criteria.isRoot()) {  
    				// Clear the newly added items first
    				this.criteria.clearChildren();
    				this.deleteButton.setVisible(false);
    			} else {
        			// Remove the criteria
        			this.criteria.getParent().removeChild(this.criteria);
    			}
    		}
    	}
	}

	@Override
	/*
	 * SO many things need to be done to support this event that this is also pretty much the most
	 * complicated part of advanced search. Here are all the working parts involved and their effects:
	 * 
	 * 1. fieldCombo - rebuild the condition panel, update the relevant fields
	 * 2. operandCombo - add / remove the second value field and its X AND label
	 * 3. valueCombo - nothing here...
	 */
	public final void itemStateChanged(ItemEvent ie) {
		// Set while fieldCombo is refilled in actionPerformed.
		if (this.ignoreEvents) {
			return;
		}
		
		// Each selection change fires DESELECTED and then SELECTED; only the latter is handled.
		if (ie.getStateChange() == ItemEvent.SELECTED) {
			if (ie.getSource() == this.fieldCombo) {
				this.rebuildCondition();
			} else if (ie.getSource() == this.operandCombo) {
				// Get the selected operator
				ComparisonOperator op = (ComparisonOperator) this.operandCombo.getItemAt(this.operandCombo.getSelectedIndex());
				// If the second box needs to be added
				if (op == ComparisonOperator.IS_BETWEEN || op == ComparisonOperator.IS_NOT_BETWEEN) {
					// A null parent means the label is not shown. This avoids adding it twice when
					// switching between the two between operators, and after rebuildCondition
					// empties the panel.
					if (this.andLabel.getParent() == null) {
						// Add it to the panel
						AppUtil.addToGrid(this.andLabel, 0, 3, 1, 1, 0, 0, 
								this.conditionPanel);
						AppUtil.addToGrid(this.secondValueField, 0, 4, 1, 1, 1, 0, 
								this.conditionPanel);
						this.conditionPanel.revalidate();
						this.conditionPanel.repaint();
					}
				} else {
					// Remove the fields
					this.conditionPanel.remove(this.andLabel);
					this.conditionPanel.remove(this.secondValueField);
					this.conditionPanel.revalidate();
					this.conditionPanel.repaint();
				}
			}
		}
	}
}
