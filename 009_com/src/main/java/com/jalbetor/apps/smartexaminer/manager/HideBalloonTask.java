package com.jalbetor.apps.smartexaminer.manager;

final class HideBalloonTask implements Runnable {
   private ActivationDialog owner;

   HideBalloonTask(ActivationDialog dialog) {
      this.owner = dialog;
   }

   /**
    * The tip may not exist yet, hence the null check before switching to the login view.
    */
   public final void run() {
      if (this.owner.whyThisTip != null) {
         this.owner.whyThisTip.closeBalloon();
      }

      this.owner.showLoginView();
   }
}
