/*
 * Three record kinds: exams, groups and examinees.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum SourceType {
    
    EXAM, GROUP, EXAMINEE
}
