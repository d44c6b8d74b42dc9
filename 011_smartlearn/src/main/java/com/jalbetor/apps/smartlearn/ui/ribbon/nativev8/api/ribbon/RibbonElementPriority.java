package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

/**
 * Ribbon element priority enum preserving the legacy mapping order for migration.
 */
public enum RibbonElementPriority {
    /**
     * Declaration order defines the mapping and ordinal values, so reordering changes both.
     */
    TOP,
    MEDIUM,
    LOW
}
