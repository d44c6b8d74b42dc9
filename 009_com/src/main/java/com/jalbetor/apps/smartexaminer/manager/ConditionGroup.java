/*
 * Builds a tree of conditions in which each node holds a criteria panel and the logical operator
 * that joins it to its previous sibling. A node with two or more children renders as a bracketed
 * run of child expressions joined by their connectors; any other node renders its own panel's SQL.
 * Removing or clearing children is mirrored into the node's panel, so setRule must be called
 * before removeChild or clearChildren. Only the top node needs a report builder, and descendants
 * reach it by walking up through their parents.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

public final class ConditionGroup
{
    private ConditionGroup parent;
    /**
     * Raw list that holds only ConditionGroup nodes; the casts in the loops rely on that.
     */
    private ArrayList children;
    /**
     * Printed before this node only when it is not its parent's first child.
     */
    private LogicalOperator connector;
    private CriteriaPanel rule;
    /**
     * Usually set on the top node only; getRoot climbs to the nearest node that has one.
     */
    private ReportBuilderPanel root;
    
    public ConditionGroup(final ConditionGroup conditionGroup, final LogicalOperator logicalOperator) {
        this(conditionGroup, logicalOperator, null);
    }
    
    public ConditionGroup(final ConditionGroup parent, final LogicalOperator connector, final ReportBuilderPanel root) {
        this.parent = parent;
        this.connector = connector;
        this.children = new ArrayList();
        this.root = root;
    }
    
    public final ReportBuilderPanel getRoot() {
        // Precondition: this node or one of its ancestors holds a builder. Otherwise the walk runs
        // past the top node and throws a NullPointerException.
        ConditionGroup parent = this;
        while (parent.root == null) {
            parent = parent.parent;
        }
        return parent.root;
    }
    
    /**
     * Makes a node whose parent is the given group and which copies that group's connector. It has
     * no builder and is not added to the group's children.
     */
    public ConditionGroup(final ConditionGroup conditionGroup) {
        this(conditionGroup, conditionGroup.connector);
    }
    
    public final void setRule(final CriteriaPanel rule) {
        this.rule = rule;
    }
    
    public final CriteriaPanel getRule() {
        return this.rule;
    }
    
    public final String toExpressionString() {
        String expression = "";
        // Example: children A, B (AND) and C (OR) give "(" + A + " AND " + B + " OR " + C + ") ".
        // A node with one child or none falls back to its own rule, so a single child's expression
        // is not used.
        if (this.children.size() >= 2) {
            String groupExpression = expression + "(";
            for (final ConditionGroup child : (ArrayList<ConditionGroup>) this.children) {
                if (!child.isFirstChild()) {
                    groupExpression = groupExpression + " " + child.connector + " ";
                }
                groupExpression += child.toExpressionString();
            }
            expression = groupExpression + ") ";
        }
        else {
            expression += this.rule.buildSql();
        }
        return expression;
    }
    
    public final ImportResult validate() {
        // With two or more children, only each child's own panel is checked, not deeper nodes;
        // otherwise this node's panel is checked. The first failing result is returned as it is.
        if (this.children.size() >= 2) {
            for (final ConditionGroup conditionGroup : (ArrayList<ConditionGroup>) this.children) {
                final ImportResult validateInput;
                if (!(validateInput = conditionGroup.rule.validateInput()).isSuccess()) {
                    return validateInput;
                }
            }
        }
        else {
            final ImportResult validateInput2;
            if (!(validateInput2 = this.rule.validateInput()).isSuccess()) {
                return validateInput2;
            }
        }
        return new ImportResult(true, "Validation Successful!");
    }
    
    private ConditionGroup[] getChildArray() {
        return (ConditionGroup[]) this.children.toArray(new ConditionGroup[0]);
    }
    
    public final int getChildCount() {
        return this.children.size();
    }
    
    public final boolean hasChildren() {
        return !this.children.isEmpty();
    }
    
    public final ConditionGroup getParent() {
        return this.parent;
    }
    
    public final ConditionGroup getFirstChild() {
        return (ConditionGroup) this.children.get(0);
    }
    
    public final boolean isFirstChild() {
        // Compares by identity with the parent's first element; the top node is never a first
        // child.
        return this.parent != null && this.parent.getChildArray()[0] == this;
    }
    
    public final boolean isLastChild() {
        return this.parent != null && this.parent.getChildArray()[this.parent.getChildArray().length - 1] == this;
    }
    
    public final void setConnector(final LogicalOperator connector) {
        this.connector = connector;
    }
    
    public final LogicalOperator getConnector() {
        return this.connector;
    }
    
    public final boolean isRoot() {
        return this.parent == null;
    }
    
    public final void addChild(final ConditionGroup conditionGroup) {
        this.children.add(conditionGroup);
    }
    
    /**
     * Also removes the child's panel from this node's panel, so this node's rule must already be
     * set.
     */
    public final void removeChild(final ConditionGroup conditionGroup) {
        this.children.remove(conditionGroup);
        this.rule.removeChild(conditionGroup.rule);
    }
    
    public final void clearChildren() {
        this.children.clear();
        // The panel is collapsed along with the emptied list, which makes isValid return false
        // afterwards unless the panel is expanded again.
        this.rule.collapse();
    }
    
    /**
     * Counts parent links up to the top node: the top node is 0 and its children are 1.
     */
    public final int getDepth() {
        int depth = 0;
        ConditionGroup conditionGroup = this;
        while (conditionGroup.parent != null) {
            conditionGroup = conditionGroup.parent;
            ++depth;
        }
        return depth;
    }
    
    public final boolean isValid() {
        return this.rule.isExpanded();
    }
}
