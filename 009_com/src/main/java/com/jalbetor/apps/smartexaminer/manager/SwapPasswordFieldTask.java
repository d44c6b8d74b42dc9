package com.jalbetor.apps.smartexaminer.manager;

final class SwapPasswordFieldTask implements Runnable {
   private ActivationDialog owner;

   SwapPasswordFieldTask(ActivationDialog dialog) {
      this.owner = dialog;
   }

   /**
    * Shows the field that is not currently shown. passwordMasked is flipped after the swap so it
    * describes the field now visible. revalidate runs again after the add so the new field gets
    * laid out.
    */
   public final void run() {
      this.owner.passwordPanel.removeAll();
      this.owner.passwordPanel.repaint();
      this.owner.passwordPanel.revalidate();
      if (this.owner.passwordMasked) {
         this.owner.passwordPanel.add(this.owner.registerPasswordField);
      } else {
         this.owner.passwordPanel.add(this.owner.registerMaskedPasswordField);
      }

      this.owner.passwordMasked = !this.owner.passwordMasked;
      this.owner.passwordPanel.repaint();
      this.owner.passwordPanel.revalidate();
   }
}
