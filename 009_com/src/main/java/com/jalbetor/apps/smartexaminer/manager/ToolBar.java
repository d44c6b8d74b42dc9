/*
 * A header bar inside a one-pixel border. A bold title fills the center of a BorderLayout, and a
 * right-aligned row of added components sits at the east edge, all on a background color shared by
 * every ToolBar.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ToolBar
extends JPanel {
    private JLabel titleLabel;
    private JPanel buttonPanel;
    /**
     * Static, so every ToolBar shares this color.
     */
    private static Color backgroundColor = new Color(11184810);

    public ToolBar(String title) {
        this.setLayout(new BorderLayout());
        // The outer empty border has zero insets. Inside it are the 1-pixel line and padding of 2
        // at top and bottom and 5 at left and right.
        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, AppUtil.borderColor), BorderFactory.createEmptyBorder(2, 5, 2, 5))));
        this.setOpaque(true);
        this.setBackground(ToolBar.backgroundColor);
        this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Not opaque, so the bar's background shows behind the buttons.
        this.buttonPanel.setOpaque(false);
        this.buttonPanel.setBorder(null);
        this.titleLabel = new JLabel(title);
        this.titleLabel.setOpaque(false);
        // The label's own font name and size are kept.
        this.titleLabel.setFont(new Font(this.titleLabel.getFont().getName(), Font.BOLD, this.titleLabel.getFont().getSize()));
        this.add(this.titleLabel);
        this.add(this.buttonPanel, "East");
    }

    public final void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    public final void addButton(Component component) {
        this.buttonPanel.add(component);
        // Each add replaces the border. Once any component is added, the top and bottom padding
        // drops from 2 to 0, while the side padding stays 5.
        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, AppUtil.borderColor), BorderFactory.createEmptyBorder(0, 5, 0, 5))));
    }
}
