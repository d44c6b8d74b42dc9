/*
 * Whether the picker accepts a single item or many.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum SelectionMode {
    
    SINGLE, MULTIPLE
}
