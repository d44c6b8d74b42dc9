package com.jalbetor.apps.smartexaminer.manager;

final class ClearBalloonTask implements Runnable {
   private ActivationDialog owner;

   ClearBalloonTask(ActivationDialog dialog) {
      this.owner = dialog;
   }

   /**
    * Closes the spare tip if present and shows the register view. The reference is then dropped so
    * the tip is not closed twice.
    */
   public final void run() {
      if (this.owner.spareTip != null) {
         this.owner.spareTip.closeBalloon();
      }

      this.owner.showRegisterView(true);
      this.owner.spareTip = null;
   }
}
