package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A row that spans its parent's full width. Its maximum equals its preferred size, so BoxLayout
 * never stretches it taller.
 */
final class OrderByRowPanel extends JPanel {
   private OrderByPanel orderBy;

   OrderByRowPanel(OrderByPanel orderByPanel, LayoutManager layout) {
      super(layout);
      this.orderBy = orderByPanel;
   }

   public final Dimension getPreferredSize() {
      return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
   }

   public final Dimension getMaximumSize() {
      Dimension size = this.getPreferredSize();
      return size;
   }
}
