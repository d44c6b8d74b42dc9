/*
 * A text label with a small button at its right edge, used in a settings-table cell: the label
 * shows a value, and clicks on the button go to a ChooserButtonListener holding the owning
 * SettingsHost. Callers change the shown value through setLabelText, and toString returns the
 * label text, so the panel prints as its value.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label with a small button beside it
 *
 */
public class TextChooserPanel extends JPanel {
    private JLabel label;
    private JButton button;

    public TextChooserPanel(final SettingsHost owner, String initialText,
                            String buttonText) {
        super(new BorderLayout());
        this.label = new JLabel(initialText);
        label.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        label.setVerticalAlignment(JLabel.CENTER);
        this.button = new SmallButton(this, buttonText);
        button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        button.addActionListener(new ChooserButtonListener(this, owner));

        add(label);
        add(button, BorderLayout.EAST);
    }

    /**
     * Sets the label text
     */
    public final void setLabelText(String text) {
        this.label.setText(text);
    }

    /**
     * Gets the label text
     */
    public final String getLabelText() {
        return label.getText();
    }

    @Override
    public String toString() {
        return label.getText();
    }
}
