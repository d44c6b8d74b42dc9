/*
 * Two sort directions, with no values or behaviour attached.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum SortOrder
{
    ASCENDING, 
    DESCENDING
}
