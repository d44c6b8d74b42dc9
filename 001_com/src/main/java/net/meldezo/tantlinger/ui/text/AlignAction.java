/*
 * Builds a paragraph alignment action from an index 0 to 3, taking the action name and the Swing
 * alignment constant from two parallel arrays at the same index.
 */
package net.meldezo.tantlinger.ui.text;

import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Aligns the paragraphs of the selection: 0 left, 1 center, 2 right, 3 justified.
 */
public final class AlignAction extends StyledEditorKit.AlignmentAction {

    private static final String[] NAMES = {"align-left", "align-center", "align-right", "align-justify"};
    private static final int[] ALIGNMENTS = {StyleConstants.ALIGN_LEFT, StyleConstants.ALIGN_CENTER,
            StyleConstants.ALIGN_RIGHT, StyleConstants.ALIGN_JUSTIFIED};

    public AlignAction(int type) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException before the action exists.
        super(NAMES[type], ALIGNMENTS[type]);
    }
}
