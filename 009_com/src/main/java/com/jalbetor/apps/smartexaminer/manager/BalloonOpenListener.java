/*
 * Mouse listener that, on any click, makes the owning activation dialog's whyThisTip balloon
 * visible again.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class BalloonOpenListener extends MouseAdapter {
   private ActivationDialog owner;

   BalloonOpenListener(ActivationDialog dialog) {
      this.owner = dialog;
   }

   public final void mouseClicked(MouseEvent event) {
      this.owner.whyThisTip.setVisible(true);
   }
}
