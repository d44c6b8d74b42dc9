/*
 * Lists the three horizontal text alignments: left, center and right.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum TextAlignment
{

	LEFT, CENTER, RIGHT;

}
