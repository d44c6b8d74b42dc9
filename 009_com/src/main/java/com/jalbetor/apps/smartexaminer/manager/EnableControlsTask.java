package com.jalbetor.apps.smartexaminer.manager;

final class EnableControlsTask implements Runnable {
   private ActivationDialog owner;

   EnableControlsTask(ActivationDialog dialog) {
      this.owner = dialog;
   }

   /**
    * Restores the dialog after an operation. The activate button is enabled whatever the terms
    * checkbox state.
    */
   public final void run() {
      this.owner.registerActivateButton.setEnabled(true);
      this.owner.registerCloseButton.setEnabled(true);
      this.owner.registerHelpButton.setEnabled(true);
      this.owner.registerProgressBar.setIndeterminate(false);
   }
}
