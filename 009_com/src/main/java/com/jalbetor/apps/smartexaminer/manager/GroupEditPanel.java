/*
 * Swing form for entering or editing a group's name and short description, laid out on a
 * GridBagLayout through AppUtil helpers. A caller builds it, optionally from an existing Group,
 * then calls validateFields and reads the trimmed values back through the getters.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class GroupEditPanel
    extends JPanel
{
    private JTextField nameField;

    private JTextArea descriptionArea;

    public GroupEditPanel() {
        this(null);
    }

    /**
     * A null group leaves both fields empty; otherwise they start with the group's current name
     * and description.
     */
    public GroupEditPanel(Group group) {
        super(new GridBagLayout());

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        nameField = new JTextField();
        descriptionArea = new JTextArea();
        descriptionArea.setMargin(new Insets(5, 5, 5, 5));
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        AppUtil.addToGrid(
                AppUtil.styleLabel(new JLabel("Group Name: ")),
                0, 0, 1, 1, 0, 0, this
        );
        AppUtil.addToGrid(nameField, 0, 1, 1, 1, 1, 0, this);

        AppUtil.addToGrid(
                AppUtil.styleLabel(new JLabel("Group Description (Short Description): ")),
                1, 0, 2, 1, 1, 0, this
        );
        AppUtil.addToGrid(
                AppUtil.styleScrollPane(new JScrollPane(descriptionArea)),
                2, 0, 2, 1, 1, 1, this
        );

        if (group != null) {
            nameField.setText(group.getName());
            descriptionArea.setText(group.getDescription());
        }
    }

    public final String getGroupName() {
        return nameField.getText().trim();
    }

    public final String getGroupDescription() {
        // After trimming, every line feed is removed without adding a space, so "first\nsecond"
        // becomes "firstsecond"; only \n matches, so a carriage return stays.
        return descriptionArea.getText().trim().replaceAll("\\n", "");
    }

    /**
     * Both values are checked after trimming, so a field holding only spaces or new lines counts
     * as empty and gives an ImportResult with false and the "All Fields are Required!" message.
     */
    public final ImportResult validateFields() {
        if (nameField.getText().trim().isEmpty() ||
                descriptionArea.getText().trim().isEmpty()) {
            return new ImportResult(false, "All Fields are Required!", "Missing Required Fields");
        } else {
            return new ImportResult(true, "Validated!");
        }
    }

}
