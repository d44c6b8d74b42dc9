/*
 * Builds a bordered panel with a bold title bar across the top and an empty content area below it.
 * Callers reach that area through getMainPanel and place their component there. The title bar
 * takes Util.PANEL_TITLE_COLOR or a darker default, and the label's text color is picked from that
 * background's brightness.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.ui.IconManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitledPanel
  extends JPanel
{
  private JPanel titlePanel, mainPanel;
  private JLabel titleLabel;
  /**
   * Shared border color for the outer line and the title bar's bottom rule; changing it affects
   * panels built afterwards.
   */
  public static Color BORDER_COLOR = new Color(10066329);
  
  public TitledPanel(String title, ImageIcon icon) {
    super(new BorderLayout());
    
    setBorder(
      BorderFactory.createCompoundBorder(
      BorderFactory.createEmptyBorder(2, 2, 2, 2), 
      BorderFactory.createLineBorder(BORDER_COLOR)));
    // Only a given icon is resized through IconManager; a null icon leaves the label without one.
    if (icon != null)
      icon = IconManager.scale(icon, IconManager.SizeToken.MD, this);
    titlePanel = new JPanel(new BorderLayout())
    {
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
      }
    };
    titlePanel.setOpaque(true);
    // Util.PANEL_TITLE_COLOR is used when set; otherwise the title bar gets a darker shade of the
    // look-and-feel panel background.
    titlePanel.setBackground(Util.PANEL_TITLE_COLOR == null ? 
      titlePanel.getBackground().darker() : Util.PANEL_TITLE_COLOR);
    titlePanel.setBorder(
      BorderFactory.createCompoundBorder(
      BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR), 
      BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    

    titleLabel = new JLabel(title);
    titleLabel.setIcon(icon);
    titleLabel.setOpaque(false);
    if (titlePanel.getBackground() != null) {
      // Brightness is the sum of the three channels, from 0 to 765, and below 380 the title turns
      // white. For example, (100, 100, 100) sums to 300 and gets white text, while (200, 200, 200)
      // sums to 600 and gets black.
      int brightness = titlePanel.getBackground().getRed() + 
        titlePanel.getBackground().getGreen() + titlePanel.getBackground().getBlue();
      titleLabel.setForeground((brightness < 380) ? Color.WHITE : Color.BLACK);
    }
    // Name and size stay as the label's default.
    titleLabel.setFont(new Font(
      titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
    titlePanel.add(titleLabel);
    
    mainPanel = new JPanel(new BorderLayout());
    
    add(titlePanel, "North");
    add(mainPanel, "Center");
  }
  
  public void setTitle(String text) {
    titleLabel.setText(text);
  }
  
  /**
   * A fixed 150 by 200 minimum regardless of content; subclasses such as the brochure frame's tree
   * panels override it.
   */
  public Dimension getMinimumSize()
  {
    return new Dimension(150, 200);
  }
  
  /**
   * Callers add their content here; it fills the center of the panel below the title bar.
   */
  public JPanel getMainPanel() {
    return mainPanel;
  }
}
