/*
 * A bordered panel with a grey header strip, which shows a bold title and an optional icon above a
 * content area. The outer panel and the content panel both use BorderLayout, so the header sits
 * north and the content fills the remaining space.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitledPanel extends JPanel {

    private JPanel headerPanel;
    private JPanel contentPanel;
    private JLabel titleLabel;

    public static final Color BORDER_COLOR = new Color(0x999999);

    public TitledPanel(String title, ImageIcon icon) {
        super(new BorderLayout());
        // A 2-pixel empty margin outside a 1-pixel grey line border separates neighbouring panels.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2,2,2,2),
                BorderFactory.createLineBorder(BORDER_COLOR)));

        // The icon is rescaled to 24 by 24 pixels so the header height does not depend on the
        // image size; a null icon leaves the label without one.
        if (icon != null) {
            Image i = icon.getImage();
            Image newimg = i.getScaledInstance( 24, 24,  java.awt.Image.SCALE_SMOOTH);
            icon = new ImageIcon(newimg);
        }


        headerPanel = new JPanel(new BorderLayout());
        // The matte border draws only a 1-pixel bottom line between header and content, with 5
        // pixels of padding inside.
        headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0,0,1,0,BORDER_COLOR),
            BorderFactory.createEmptyBorder(5,5,5,5)));

        headerPanel.setBackground(new Color(0xAAAAAA));
        titleLabel = new JLabel(title);
        titleLabel.setIcon(icon);
        // The label is non-opaque so the header's grey background shows behind the text.
        titleLabel.setOpaque(false);
        // Keeps the label's current font face and size and changes only the style to bold.
        titleLabel.setFont(new Font(
            titleLabel.getFont().getName(),
            java.awt.Font.BOLD, titleLabel.getFont().getSize()));


        headerPanel.add(titleLabel);

        contentPanel = new JPanel(new BorderLayout());




        add(headerPanel, BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
    }

    @Override
    public Dimension getMinimumSize() {
        // Returns a fixed 150 by 200 minimum whatever the content holds.
        return new Dimension(150, 200);
    }

    /**
     * Callers add their components here rather than to the panel itself, whose centre is already
     * taken.
     */
    public final JPanel getContentPanel() {
        return contentPanel;
    }
}
