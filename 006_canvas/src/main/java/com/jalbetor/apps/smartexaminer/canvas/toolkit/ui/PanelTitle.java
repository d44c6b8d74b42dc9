/*
 * A header bar with a bold title label on the left and a right-aligned row of extra components.
 * Its border is a thin matte line in TitledPanel.BORDER_COLOR, wrapped around inner padding. The
 * matte part is kept in a field so that addRightComponent can rebuild the border with different
 * padding.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class PanelTitle extends JPanel {
    
    private JLabel titleLabel;
    private JPanel rightPanel;
    public static final Color BACKGROUND_COLOR = new Color(11184810);
    /**
     * Set by the private setBorder, so every path to addRightComponent finds it non-null once the
     * constructor has run.
     */
    private Border matteBorder;

    public PanelTitle(String title) {
        super();
        setLayout(new BorderLayout());
        // This call must run before any addRightComponent call, because it creates matteBorder.
        setAllBorder();
        setOpaque(true);
        
        setBackground(BACKGROUND_COLOR);
        
        rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        rightPanel.setOpaque(false);
        rightPanel.setBorder(null);
        
        titleLabel = new JLabel(title);
        titleLabel.setOpaque(false);
        // Only the style becomes bold; the font family and size stay those of the label's default
        // font.
        titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));

        // With BorderLayout, a component added without a constraint goes to CENTER, so the title
        // fills the space left of the right panel.
        add(titleLabel);
        add(rightPanel, BorderLayout.EAST);
    }
    
    public PanelTitle(String title, Icon icon) {
        this(title);
        setIcon(icon);
    }
    
    public void setBottomOnlyBorder() {
        
        // Draws a 1-pixel line along the bottom only and brings back the 2-pixel vertical padding.
        setBorder(0, 0, 1, 0);
        
    }
    
    /**
     * Sets each border.
     * 
     * @param top
     *            Top pixels.
     * @param left
     *            Left pixels.
     * @param bottom
     *            Bottom pixels.
     * @param right
     *            Right pixels.
     */
    private void setBorder(int top, int left, int bottom, int right) {
        matteBorder = BorderFactory.createMatteBorder(top, left, bottom, right, TitledPanel.BORDER_COLOR);
        // The result is a 2-pixel top and bottom and 5-pixel left and right gap inside the matte
        // line. The outer empty border adds nothing.
        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),
                BorderFactory.createCompoundBorder(matteBorder, BorderFactory.createEmptyBorder(2, 5, 2, 5))));
    }
    
    public void setAllBorder() {
        
        setBorder(1, 1, 1, 1);
        
    }

    public void setIcon(Icon icon) {
        titleLabel.setIcon(icon);
    }

    public String getTitle() {
    	return titleLabel.getText();
    }

    public void setTitle(String novaTitle) {
        this.titleLabel.setText(novaTitle);
    }

    public void addRightComponent(Component c) {
        rightPanel.add(c);

        // Vertical padding drops to 0 so the added components do not make the bar taller. A later
        // call to setAllBorder or setBottomOnlyBorder brings the 2-pixel padding back.
        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),
                BorderFactory.createCompoundBorder(matteBorder, BorderFactory.createEmptyBorder(0, 5, 0, 5))));
    }
}
