/*
 * One row of the report customizing dialog: a checkbox that, when ticked, enables a name field for
 * an extra column in the exported report. ExcelExportListener and PdfExportListener2 read
 * isFieldSelected and getFieldName from each row when the report is generated.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CustomFieldPanel extends JPanel implements ChangeListener {
    
    private JTextField nameField;
    
    private JCheckBox enableCheck;
    
    private JLabel nameLabel;
    
    private ReportViewFrame owner;
    
    public CustomFieldPanel(ReportViewFrame owner) {
        super();
        this.owner = owner;
        this.setAlignmentX(Component.LEFT_ALIGNMENT);
        BorderLayout layout = new BorderLayout();
        layout.setVgap(10);
        this.setLayout(layout);
        // A bottom rule separates stacked rows, with 10 pixels of padding above and below.
        this.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0,
                        TitledPanel.BORDER_COLOR),
                BorderFactory.createEmptyBorder(10, 0, 10, 0)));
        nameField = new JTextField();
        // Disabled until the checkbox is ticked; stateChanged keeps field and label in step with
        // it.
        nameField.setEnabled(false);
        enableCheck = new JCheckBox("Add Custom Field");
        enableCheck.addChangeListener(this);
        enableCheck.setFocusable(false);
        enableCheck.setHorizontalAlignment(SwingConstants.LEFT);
        this.add(enableCheck, BorderLayout.NORTH);
        nameLabel = new JLabel("Field Name: ");
        nameLabel.setEnabled(false);
        // The 20-pixel left inset indents the name field under the checkbox.
        JPanel panel;
        (panel = new JPanel(new BorderLayout()))
                .setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(nameLabel, BorderLayout.WEST);
        panel.add(nameField, BorderLayout.CENTER);
        this.add(panel, BorderLayout.CENTER);
    }
    
    public final String getFieldName() {
        // Returns the text even when the checkbox is off, so callers check isFieldSelected first.
        return nameField.getText();
    }

    public final boolean isFieldSelected() {
        return enableCheck.isSelected();
    }
    
    @Override
    public final void stateChanged(ChangeEvent event) {
        // Change events also fire on rollover and press, so the state is re-read from the checkbox
        // each time rather than toggled.
        if (enableCheck.isSelected()) {
            nameField.setEnabled(true);
            nameLabel.setEnabled(true);
        } else {
            nameField.setEnabled(false);
            nameLabel.setEnabled(false);
        }
    }
    
    @Override
    public final Dimension getPreferredSize() {
        // Width follows the parent so the row spans the dialog; getParent is not checked for null,
        // so the panel must already be added.
        return new Dimension(
                this.getParent().getWidth(),
                super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {
        // Matching the preferred size stops the vertical BoxLayout from stretching the row taller.
        return getPreferredSize();
    }
}
