package com.jalbetor.apps.smartexaminer.manager;

import net.java.balloontip.BalloonTip;

final class ClosableBalloonTip extends BalloonTip {
   private ActivationDialog owner;

   ClosableBalloonTip(ActivationDialog dialog, UnderlinedLabel2 attachedLabel, String text) {
      super(attachedLabel, text);
      this.owner = dialog;
   }

   /**
    * Hides the tip without disposing it, so BalloonOpenListener can show it again.
    */
   public final void closeBalloon() {
      this.setVisible(false);
   }
}
