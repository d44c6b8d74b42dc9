/*
 * A JPanel for ExamineeImportPanel whose maximum and preferred sizes are both 0 by 80 pixels, so
 * layouts honouring preferred height keep it 80 high.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class SizedPanel2 extends JPanel {
   SizedPanel2(ExamineeImportPanel panel, LayoutManager manager) {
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
