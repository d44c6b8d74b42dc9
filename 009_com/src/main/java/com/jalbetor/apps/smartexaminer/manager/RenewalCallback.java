package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.me.JSONObject;

final class RenewalCallback implements ResultListener2 {
   private boolean silent;
   private LicenseManager license;

   RenewalCallback(LicenseManager manager, boolean silent) {
      this.license = manager;
      this.silent = silent;
   }

   public final void onResult(ImportResult result) {
      ExamAndExamineeActions.hideProgress();
      boolean quiet = this.silent;
      SwingUtilities.invokeLater(() -> {
         try {
            // A failed request is ignored when silent; otherwise its message is shown in an error
            // dialog.
            if (!result.isSuccess()) {
               if (quiet) {
                  return;
               }

               SwingUtilities.invokeLater(() -> {
                  JOptionPane.showMessageDialog(AppUtil.mainFrame, result.getMessage(), "SmartExaminer Manager", 0);
               });
            } else {
               JSONObject response;
               if ((response = new JSONObject(AppUtil.decodeResponse(result.getMessage()))).has("status") && response.getBoolean("status")) {
                  // pin and userID are filled in from the current record because applyActivation
                  // reads both keys; its other fields come from the response.
                  response.put("pin", LicenseManager.getInstance().getPin());
                  response.put("userID", LicenseManager.getInstance().getOrganizationId());
                  this.license.applyActivation(response);
                  AppUtil.updateTitle(AppUtil.mainFrame);
                  AppUtil.mainFrame.startServices();
                  if (!quiet) {
                     JOptionPane.showMessageDialog(AppUtil.mainFrame, "Your license has been successfully renewed!", "SmartExaminer Manager", 1);
                  }

                  return;
               }

               // A response without a true status and without errorCode is reported as a busy
               // server.
               if (!response.has("errorCode")) {
                  if (!quiet) {
                     JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process was unsuccessful. Please try later. Server may be saturated.", "SmartExaminer Manager", 0);
                  }

                  return;
               }

               boolean disabled;
               // disable=true marks the record disabled, saves it and stops services; the error is
               // still reported below.
               if (disabled = response.has("disable") && response.getBoolean("disable")) {
                  this.license.license.setDisabled(true);
                  this.license.saveStatsIcon();
                  AppUtil.updateTitle(AppUtil.mainFrame);
                  AppUtil.mainFrame.stopServices();
               }

               if (!quiet) {
                  JOptionPane.showMessageDialog(AppUtil.mainFrame, response.getString("errorCode") + ": " + response.getString("errorMessage") + (disabled ? "\n\nActivation was denied." : ""), "SmartExaminer Manager", 0);
               } else if (disabled) {
                  Notifications.showActionNotification("Your Activation has been disabled. " + response.getString("errorMessage"), false, 0, null);
               }
            }
         } catch (Exception e) {
            // Parse errors, or missing keys such as errorMessage, end here and show the generic
            // failure text unless silent.
            e.printStackTrace();
            if (!quiet) {
               JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process was unsuccessful. Please try later. Server may be saturated.", "SmartExaminer Manager", 0);
            }
         }

      });
   }
}
