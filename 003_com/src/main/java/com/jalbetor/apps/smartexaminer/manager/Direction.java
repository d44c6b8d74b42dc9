/*
 * Names the four moves SpiralTextGrid uses to walk its grid.
 */
package com.jalbetor.apps.smartexaminer.manager;

enum Direction {
	LEFT, RIGHT, UP, DOWN;
}
