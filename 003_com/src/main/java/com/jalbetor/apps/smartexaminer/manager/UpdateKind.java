/*
 * Kinds of update the worker publishes; each selects one branch in process.
 */
package com.jalbetor.apps.smartexaminer.manager;

enum UpdateKind {
  SET_LOG, SET_PROGRESS_VALUE, SET_STATUS, SET_FAILED_COUNT, SET_SENT_COUNT
}
