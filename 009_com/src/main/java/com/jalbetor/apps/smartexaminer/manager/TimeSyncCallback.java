package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

import org.json.me.JSONObject;

final class TimeSyncCallback implements ResultListener2 {
   private LicenseManager license;

   TimeSyncCallback(LicenseManager manager) {
      this.license = manager;
   }

   /**
    * Failures and responses without a true status are thrown and only logged, leaving the record
    * unchanged.
    */
   public final void onResult(ImportResult result) {
      try {
         if (!result.isSuccess()) {
            throw new Exception(result.getMessage());
         } else {
            JSONObject response;
            if ((response = new JSONObject(AppUtil.decodeResponse(result.getMessage()))).has("status") && response.getBoolean("status")) {
               long serverTime = Long.parseLong(response.get("time").toString());
               SwingUtilities.invokeLater(() -> {
                  // The server time is in seconds; the stored value is the later of local now and
                  // server time minus one hour. Example: a server time of 1,000,000 s gives
                  // 1,000,000,000 − 3,600,000 = 996,400,000 ms as the candidate.
                  this.license.license.setTimestamp(Math.max(System.currentTimeMillis(), serverTime * 1000L - 3600000L));
                  this.license.saveStatsIcon();
                  // The check fails when server time minus one hour is ahead of the local clock;
                  // an activated non-trial record is then switched inactive in memory and its
                  // services stop.
                  if (!this.license.isSystemDateValid() && this.license.isActivated() && !this.license.isTrialActivation()) {
                     this.license.license.setActive(false);
                     AppUtil.updateTitle(AppUtil.mainFrame);
                     AppUtil.mainFrame.stopServices();
                  }

               });
            } else {
               throw new Exception("SH: " + response.toString());
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
