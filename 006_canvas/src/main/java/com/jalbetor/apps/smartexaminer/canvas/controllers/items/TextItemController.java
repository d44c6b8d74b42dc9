/*
 * Adds text properties on top of ItemController: content, font family and size, bold, italic and
 * underline flags, text colour, margin, alignment and line height. Each is forwarded by name to
 * every registered model, and views learn of the change through the events the base class relays.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items;

import com.jalbetor.apps.smartexaminer.canvas.models.items.TextItem;

import java.awt.Color;

public class TextItemController extends ItemController {
    public final static String TEXT = "text";
    public final static String FONT_FAMILY = "fontFamily";
    public final static String FONT_SIZE = "fontSize";
    public final static String BOLD = "bold";
    public final static String ITALIC = "italic";
    public final static String UNDERLINE = "underline";
    public final static String TEXT_COLOR = "textColor";
    public final static String MARGIN = "margin";
    public final static String TEXT_ALIGNMENT = "textAlignment";
    public final static String LINE_HEIGHT = "lineHeight";
    public final static String FONT_ATTRIBUTES = "fontAttributes";

    public void setText(String text) {
        setModelProperty(TEXT, text);
    }

    public void setFontFamily(String fontFamily) {
        setModelProperty(FONT_FAMILY, fontFamily);
    }

    public void setFontSize(int fontSize) {
        // No range check is made here, so a zero or negative size reaches the models unchanged.
        setModelProperty(FONT_SIZE, fontSize);
    }

    public void setBold(boolean bold) {
        // Each style flag is sent as its own property, so bold, italic and underline change
        // independently of one another.
        setModelProperty(BOLD, bold);
    }

    public void setItalic(boolean italic) {
        setModelProperty(ITALIC, italic);
    }

    public void setUnderline(boolean underline) {
        setModelProperty(UNDERLINE, underline);
    }

    public void setTextColor(Color color) {
        setModelProperty(TEXT_COLOR, color);
    }

    public void setMargin(int margin) {
        setModelProperty(MARGIN, margin);
    }

    public void setAlignment(TextItem.TextAlignment alignment){
        setModelProperty(TEXT_ALIGNMENT, alignment);
    }

    public void setLineHeight(float lineHeight){
        // Line height is boxed as a Float, unlike the Integer font size and margin, so receivers
        // must cast to the matching wrapper type.
        setModelProperty(LINE_HEIGHT, lineHeight);
    }
}
