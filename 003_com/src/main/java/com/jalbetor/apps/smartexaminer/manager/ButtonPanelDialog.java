/*
 * Builds a dialog whose content area holds a padded GridBag center panel above a darker button
 * strip that has a separator on top and two left-packed FlowLayout groups, one docked west and one
 * east. buildPanels creates every panel and sets state to 2, and the two add methods only place a
 * component while state is above 1. Components offered before buildPanels has run are therefore
 * silently dropped. The partitions argument is not used.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ButtonPanelDialog
  extends FormDialog2
{
  private JPanel westPanel;
  private JPanel eastPanel;
  
  public ButtonPanelDialog(Window owner, String title, boolean modal, int width, int height)
  {
    // The trailing false is handed to the parent constructor unchanged.
    super(owner, title, modal, width, height, false);
  }
  
  @Override
  public final void buildPanels(int partitions)
  {
    // Raising state here is what unlocks addWestComponent and addEastComponent.
    this.state = 2;
    // FlowLayout.LEFT packs components from the left inside each group.
    this.westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    this.westPanel.setOpaque(false);
    this.eastPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    this.eastPanel.setOpaque(false);
    this.westPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 5, 5));
    this.eastPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 5, 5));
    this.centerPanel = new JPanel(new GridBagLayout());
    this.centerPanel.setOpaque(false);
    // The outer border is removed so the button strip can run edge to edge, and the padding is
    // moved to the center panel instead.
    this.contentPanel.setBorder(null);
    this.centerPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
    this.buttonPanel = new JPanel(new BorderLayout());
    this.buttonPanel.add(new JSeparator(), "North");
    this.buttonPanel.add(this.westPanel, "West");
    this.buttonPanel.add(this.eastPanel, "East");
    // The strip must be opaque, or the darker background set next would not be painted.
    this.buttonPanel.setOpaque(true);
    this.buttonPanel.setBackground(AppUtil.lightGray.darker());
    this.contentPanel.add(this.centerPanel, "Center");
    this.contentPanel.add(this.buttonPanel, "South");
  }
  
  public final void addWestComponent(Component comp)
  {
    // Before buildPanels, westPanel is still null, and this check keeps the call from touching it.
    if (this.state > 1) {
      this.westPanel.add(comp);
    }
  }
  
  public final void addEastComponent(Component comp)
  {
    if (this.state > 1) {
      this.eastPanel.add(comp);
    }
  }
}
