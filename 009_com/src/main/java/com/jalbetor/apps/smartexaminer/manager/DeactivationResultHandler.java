/*
 * Interprets a deactivation response on the event thread and reports the outcome. A failed result
 * shows its message as is. Otherwise the message is decoded into JSON, and a true status marks the
 * app deactivated, resets the license, closes windows and stops services before confirming.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

import org.json.me.JSONObject;

final class DeactivationResultHandler implements Runnable {

    private ImportResult response;

    @SuppressWarnings("unused")
    private DeactivationCallback callback;

    DeactivationResultHandler(DeactivationCallback deactivation, ImportResult response_) {
        super();
        callback = deactivation;
        response = response_;
    }

    @Override
    public final void run() {
        try {
            // When isSuccess is false, the raw message text is shown and no decoding or JSON
            // parsing takes place.
            if (!response.isSuccess()) {
                JOptionPane.showMessageDialog(AppUtil.mainFrame, response.getMessage(), "SmartExaminer Manager", JOptionPane.ERROR_MESSAGE);
                return;
            }
            JSONObject json = new JSONObject(AppUtil.decodeResponse(response.getMessage()));
            // A missing or false status falls through to the error-code check and then to the
            // generic message.
            if (json.has("status") && json.getBoolean("status")) {
                AppUtil.deactivated = true;
                LicenseManager.getInstance().resetLicense();
                AppUtil.closeAllWindows(AppUtil.mainFrame);
                AppUtil.mainFrame.stopServices();
                JOptionPane.showMessageDialog(AppUtil.mainFrame, "Your application has been deactivated!", "SmartExaminer Manager", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // errorMessage is read whenever errorCode is present. If it is absent, getString
            // throws and the catch shows the generic message.
            if (json.has("errorCode")) {
                JOptionPane.showMessageDialog(AppUtil.mainFrame, json.getString("errorCode") + ": " + json.getString("errorMessage"), "SmartExaminer Manager",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Deactivation was unsuccessful. Please try later. Server may be saturated.",
                    "SmartExaminer Manager", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Deactivation was unsuccessful. Please try later. Server may be saturated.",
                    "SmartExaminer Manager", JOptionPane.ERROR_MESSAGE);
        }
    }
}
