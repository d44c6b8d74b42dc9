/*
 * Lists the comparisons a condition can use, and gives each one display text built from its
 * constant name.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum ComparisonOperator
{
    IS_EQUAL_TO, 
    IS_NOT_EQUAL_TO, 
    IS_GREATER_THAN, 
    IS_LESS_THAN, 
    IS_GREATER_THAN_OR_EQUAL_TO, 
    IS_LESS_THAN_OR_EQUAL_TO, 
    IS_BETWEEN, 
    IS_NOT_BETWEEN, 
    IS_LIKE, 
    IS_NOT_LIKE, 
    IS_IN_LIST, 
    IS_NOT_IN_LIST;
    
    @Override
    public final String toString() {
        // Example: IS_NOT_IN_LIST becomes "IS NOT IN LIST (Comma Separated)". Only the two list
        // constants contain "list", so only they get the suffix.
        return super.toString().replaceAll("\\_", " ") + (super.toString().toLowerCase().contains("list") ? " (Comma Separated)" : "");
    }
}
