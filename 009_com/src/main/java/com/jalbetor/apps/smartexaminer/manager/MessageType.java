package com.jalbetor.apps.smartexaminer.manager;

/**
 * Message Types for Email Sending Worker
 */
enum MessageType
{

    /** The set log. */
    SET_LOG,
    /** The set progress value. */
    SET_PROGRESS_VALUE,
    /** The set status. */
    SET_STATUS,
    /** The set failed count. */
    SET_FAILED_COUNT,
    /** The set sent count. */
    SET_SENT_COUNT
}
