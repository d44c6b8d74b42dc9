/*
 * Callback that receives a selection change as a TableEvent together with the TableType it
 * concerns.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface ManagerEventListener {
    void onSelectionChanged(TableEvent tableEvent, TableType tableType);
}
