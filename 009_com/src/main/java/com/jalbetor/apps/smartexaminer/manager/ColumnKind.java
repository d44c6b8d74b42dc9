/*
 * Kinds of column that an ExamListView event can refer to in onEvent.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum ColumnKind {
    IMAGE,
    EXAM_VISIBILITY,
    
}
