/*
 * Three selection scopes passed, with a TableType, to onSelectionChanged.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum TableEvent {
    TABLE, LIST, ALL
}
