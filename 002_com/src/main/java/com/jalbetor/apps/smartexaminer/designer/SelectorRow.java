/*
 * Panel pairing a text label with a narrow button on its right. Clicking the button reports this
 * row to a SelectorCallback. The label text serves as the row's value and its string form.
 * DesignerContext uses one as a table-cell editor, where the button opens the answers dialog and
 * the label shows the saved options.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SelectorRow extends JPanel
{
    private JLabel label;
    private JButton button;

    public SelectorRow(final SelectorCallback callback, final String labelText, final String buttonText) {
        super(new BorderLayout());
        this.label = new JLabel(labelText);
        this.label.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        this.label.setVerticalAlignment(SwingConstants.CENTER);
        this.button = new SelectorButton(buttonText);
        this.button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // The listener holds this row, so after a choice is saved the callback's save action can
        // update this same label.
        this.button.addActionListener(new SelectorActionListener(this, callback));
        this.add(this.label);
        // The label is added to the BorderLayout centre, so it takes the spare width while the
        // button keeps its fixed 40-pixel width.
        this.add(this.button, "East");
    }
    
    public final void setLabelText(final String labelText) {
        this.label.setText(labelText);
    }
    
    public final String getLabelText() {
        return this.label.getText();
    }

    @Override
    public String toString() {
        return this.label.getText();
    }
}
