/*
 * A JPanel whose maximum and preferred sizes are both 0 by 80 pixels. A BorderLayout edge slot
 * therefore keeps it 80 pixels high while stretching its width; only the layout manager argument
 * reaches the superclass.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FixedHeightPanel3 extends JPanel {
   FixedHeightPanel3(ImportFileCard importFileCard, LayoutManager manager) {
      super(manager);
   }

   FixedHeightPanel3(ImportFileStep importFileCard, LayoutManager manager) {
      super(manager);
   }

   @Override
   public final Dimension getMaximumSize() {
      return new Dimension(0, 80);
   }

   @Override
   public final Dimension getPreferredSize() {
      return this.getMaximumSize();
   }
}
