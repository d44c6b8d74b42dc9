/*
 * Save action for the correct-answers dialog. It collects the labels of the ticked checkboxes and
 * stores them comma-separated as the question's correct options. It then updates the row's label,
 * refreshes the paper's table cell and closes the dialog.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

import org.jsoup.helper.StringUtil;

final class SelectorChangeListener implements ActionListener
{
    private Paper owner;
    private final JCheckBox[] boxes;
    private final MultiSelectQuestion setting;
    private final SelectorRow row;
    private final PartitionDialog dialog;
    
    SelectorChangeListener(final Paper owner, final JCheckBox[] selectors, final MultiSelectQuestion settings, final SelectorRow buttonRow, final PartitionDialog editor) {
        super();
        this.owner = owner;
        this.boxes = selectors;
        this.setting = settings;
        this.row = buttonRow;
        this.dialog = editor;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Boxes are read in array order, so ticking C and then A still gives "A,C".
        final ArrayList correctOptions = new ArrayList();
        JCheckBox[] boxes;
        for (int length = (boxes = this.boxes).length, i = 0; i < length; ++i) {
            final JCheckBox selector;
            if ((selector = boxes[i]).isSelected()) {
                correctOptions.add(selector.getText());
            }
        }
        // With no box ticked, an empty string is stored instead of null, and the label goes blank.
        this.setting.correctOptions = (correctOptions.isEmpty() ? "" : StringUtil.join(correctOptions, ","));
        this.row.setLabelText(this.setting.correctOptions);
        // Row 1, column 1 is the cell that DesignerContext renders and edits as the correct
        // options, so only that cell is refreshed.
        this.owner.model.fireTableCellUpdated(1, 1);
        this.dialog.dispose();
    }
}
