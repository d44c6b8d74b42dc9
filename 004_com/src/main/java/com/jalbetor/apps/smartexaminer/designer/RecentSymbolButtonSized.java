/*
 * A recent-symbol button fixed at 27 by 27 pixels; the maximum size returns the preferred size, so
 * layouts cannot stretch it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

final class RecentSymbolButtonSized extends RecentSymbolButton {
   private RecentSymbolsDialog owner2;

   RecentSymbolButtonSized(RecentSymbolsDialog owner) {
      super(owner, (byte)0);
      this.owner2 = owner;
   }

   public final Dimension getPreferredSize() {
      return new Dimension(27, 27);
   }

   public final Dimension getMaximumSize() {
      return this.getPreferredSize();
   }
}
