/*
 * Phase of a mouse drag or resize gesture: press, drag or release.
 */
package com.jalbetor.apps.smartexaminer.canvas;

public enum DragResizeEventType {
        PRESSED,
        DRAGGED,
        RELEASED;
    }
