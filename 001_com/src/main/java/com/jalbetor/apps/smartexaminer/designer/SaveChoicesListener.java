/*
 * Saves the multiple-select answer dialog: it collects the letters of the checked boxes in box
 * order and joins them with commas into the question's correctOptions. It then shows that value in
 * the chooser label, asks the settings table to redraw row 1, column 1, and closes the dialog.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

import org.jsoup.helper.StringUtil;

final class SaveChoicesListener implements ActionListener {
    private MultiSelectQuestion settings;
    private TextChooserPanel textPanel;
    private JCheckBox[] checkBoxes;
    private PartitionDialog dialog;
    private Paper owner;

    SaveChoicesListener(Paper owner, JCheckBox[] boxes, MultiSelectQuestion settings, TextChooserPanel panel, PartitionDialog dlg) {
        this.owner = owner;
        this.checkBoxes = boxes;
        this.settings = settings;
        this.textPanel = panel;
        this.dialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ArrayList choice = new ArrayList();
        JCheckBox[] boxes = checkBoxes;
        int count = boxes.length;
        JCheckBox chkbox;
        for (int i = 0; i < count; ++i) {
            if ((chkbox = boxes[i]).isSelected()) {
                choice.add(chkbox.getText());
            }
        }
        // E.g. boxes A and C checked give A,C; with none checked the value is an empty string,
        // which validateCorrectOption reports as unset.
        settings.correctOptions = choice.isEmpty() ? "" : StringUtil.join(choice, ",");
        textPanel.setLabelText(settings.correctOptions);
        owner.model.fireTableCellUpdated(1, 1);
        dialog.dispose();
    }
}
