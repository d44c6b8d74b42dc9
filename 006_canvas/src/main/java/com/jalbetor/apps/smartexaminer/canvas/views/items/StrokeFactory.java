/*
 * Builds dashed BasicStroke objects whose dash and gap sizes are given in multiples of the line
 * thickness.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items;

import java.awt.BasicStroke;

public class StrokeFactory {

    public static BasicStroke createDashedStroke(float thickness, float length, float spacing, boolean rounded) {
        if (thickness < 1f) {
            throw new IllegalArgumentException("thickness is less than 1");
        }

        if (length < 1f) {
            throw new IllegalArgumentException("length is less than 1");
        }

        if (spacing < 0f) {
            throw new IllegalArgumentException("spacing is less than 0");
        }

        final int LINE_CAP = rounded ?
                BasicStroke.CAP_ROUND
                : BasicStroke.CAP_SQUARE
        ;

        final int LINE_JOIN = rounded ?
                BasicStroke.JOIN_ROUND
                : BasicStroke.JOIN_MITER
        ;

        // Caps stick out half a thickness past each end of a dash, so the dash is shortened and
        // the gap lengthened by one thickness to make up for it. Example: thickness 2, length 4
        // and spacing 2 give {6, 6}, drawn as 8 px dashes with 4 px gaps.
        final float dash[] = {(length - 1f) * thickness, (spacing + 1f) * thickness};
        return new BasicStroke(thickness, LINE_CAP, LINE_JOIN, 2f * thickness, dash, 0f);
    }


}
