/*
 * Callbacks for an exam list's progress, messages, failures, and column events identified by a
 * ColumnKind.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface ExamListView {
    
    void onProgress(int progress);
    
    void onMessage(Object message);
    
    void onFailure(Object error);
    
    void onEvent(int who, ColumnKind kind, Object... arguments);
}
