/*
 * Hides how the current time is read behind one replaceable method.
 */
package com.jalbetor.apps.smartlearn.infra;

public interface ClockAdapter {
    long now();
}
