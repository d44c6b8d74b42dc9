/*
 * Enumerates six shape kinds, with no data or behaviour attached.
 */
package com.jalbetor.apps.smartexaminer.canvas.items.shapes;

public enum Shape {
    RECTANGLE, ROUND_RECTANGLE, TRIANGLE, ELLIPSE, PENTAGON, HEXAGON
}
