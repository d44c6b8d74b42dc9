/*
 * The three kinds of table passed to selection listeners: exam, group and examinee.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum TableType {
    EXAM, GROUP, EXAMINEE
}
