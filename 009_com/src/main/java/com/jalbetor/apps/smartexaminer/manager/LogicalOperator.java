/*
 * The two connectors that join a condition to its previous sibling; their names are printed as
 * they stand in expressions.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum LogicalOperator
{
    OR, 
    AND
}
