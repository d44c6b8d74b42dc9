/*
 * Shows the outcome of a deactivation request on the event thread. A failed result shows its own
 * message. Otherwise the message is decoded and parsed as JSON: a true status deactivates the app
 * locally, and an errorCode shows the server's code and message. Any other response, and any
 * exception while decoding, parsing or deactivating, ends in the same generic failure message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

import org.json.me.JSONObject;

final class DeactivationResultTask implements Runnable {

    private final ImportResult response;

    /**
     * The parent handler is not kept; only the result is stored.
     */
    DeactivationResultTask(DeactivationResponseHandler parent, ImportResult response) {
        this.response = response;
    }

    @Override
    public final void run() {
        try {
            if (!response.isSuccess()) {
                JOptionPane.showMessageDialog(AppUtil.mainFrame, response.getMessage(),
                        "SmartExaminer Manager", JOptionPane.ERROR_MESSAGE);
                return;
            }

            JSONObject responseJson = new JSONObject(AppUtil.decodeResponse(response.getMessage()));

            // A missing status and a false status both fall through to the errorCode check.
            if (responseJson.has("status") && responseJson.getBoolean("status")) {
                // Local licence flags are cleared before the licence resets, the windows close and
                // the services stop.
                AppUtil.deactivated = true;
                AppUtil.registered = false;
                LicenseManager.getInstance().resetLicense();
                AppUtil.closeAllWindows(AppUtil.mainFrame);
                AppUtil.mainFrame.stopServices();
                JOptionPane.showMessageDialog(AppUtil.mainFrame,
                        "Your application has been deactivated!", "SmartExaminer Manager",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (responseJson.has("errorCode")) {
                // errorMessage is read with getString, so a response that has errorCode but no
                // errorMessage throws and ends in the generic message shown by the catch.
                JOptionPane.showMessageDialog(AppUtil.mainFrame,
                        responseJson.getString("errorCode") + ": " + responseJson
                                .getString("errorMessage"), "SmartExaminer Manager",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Deactivation was unsuccessful."
                    + " Please try later. Server may be saturated.", "SmartExaminer Manager",
                    JOptionPane.ERROR_MESSAGE);
        } catch (Exception cr) {
            cr.printStackTrace();
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Deactivation was unsuccessful."
                    + " Please try later. Server may be saturated.", "SmartExaminer Manager",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
