package net.meldezo.tantlinger.ui.text;

import javax.swing.text.StyledEditorKit;

/**
 * Sets the HTML font size 1 to 7 (index 0 to 6) on the selected text.
 */
public final class FontSizeAction extends StyledEditorKit.FontSizeAction {

    private static final int[] POINTS = {8, 10, 12, 14, 18, 24, 36};

    public FontSizeAction(int index) {
        super("font-size-" + (index + 1), POINTS[index]);
    }
}
