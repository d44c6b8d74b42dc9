package com.jalbetor.apps.smartexaminer.manager;

/**
 * A marker interface without members.
 */

public interface Marker {
}
