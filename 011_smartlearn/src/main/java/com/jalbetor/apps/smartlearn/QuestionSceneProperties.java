/*
 * Static sizing values for question scenes. They give a 70-pixel empty border on every side and a
 * top margin of 16. Widths are fixed in the print layout (680, or 795 for the overload and
 * getPrintLayoutWidth); otherwise they come from the panel's parent or from the panel itself.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class QuestionSceneProperties
{
    private static int paddingTop;
    private static int paddingBottom;
    private static int paddingLeft;
    private static int paddingRight;

    public QuestionSceneProperties()
    {

    }

    public static Border getBorder()
    {
        // The padding fields are rewritten on every call and read only by the line below.
        paddingTop = 70;
        paddingBottom = 70;
        paddingLeft = 70;
        paddingRight = 70;

        return BorderFactory.createEmptyBorder(paddingTop, paddingLeft, paddingBottom, paddingRight);
    }

    public static int getMarginTop()
    {
        return 16;
    }


    public static int getWidth(Container panel)
    {
        if (UserSettings.layout.equals("print"))
            return 680;
        else
            return panel.getParent().getWidth();
    }

    public static int getPrintLayoutWidth()
    {
        return 795;
    }

    public static int getWidth(Container panel, boolean isPanelParent)
    {
        if (UserSettings.layout.equals("print"))
            return 795;
        else
            return panel.getWidth();
    }
}
