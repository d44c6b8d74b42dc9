/*
 * Handles the server's reply to a registration. It re-enables the login controls, then either
 * shows an error box or checks the decoded JSON; a valid reply is stored as the licence with the
 * dialog's code as pin, the main frame's services start, and the dialog is closed. Follow-up UI
 * work is queued with invokeLater.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.me.JSONObject;

final class RegistrationTask implements Runnable {
    private ActivationDialog frame;
    private ImportResult response;
    
    RegistrationTask(ActivationDialog frame1, ImportResult response1) {
        this.frame = frame1;
        this.response = response1;
    }
    
    @Override
    public final void run() {
        try {
            // Queued before anything else, so the controls come back whatever the outcome, the
            // exception path included.
            SwingUtilities.invokeLater(new EnableBottomButtonsTask(this.frame));
            SwingUtilities.invokeLater(new EnableControlsTask(this.frame));
            if (!this.response.isSuccess()) {
                JOptionPane.showMessageDialog(this.frame, this.response.getMessage(), "SmartExaminer Manager", 0);
            } else {
                JSONObject object = new JSONObject(AppUtil.decodeResponse(this.response.getMessage()));
                // Valid only with status true, a positive userID and all five licence fields;
                // otherwise the server's errorCode is shown if present, else a generic message.
                if (!object.has("status") || !object.getBoolean("status") || !object.has("userID") || Integer.parseInt(((Object)object.get("userID")).toString()) <= 0 || !object.has("activationType") || !object.has("expiryMode") || !object.has("duration") || !object.has("checkInterval") || !object.has("appConnections")) {
                    if (object.has("errorCode")) {
                        JOptionPane.showMessageDialog(this.frame, String.valueOf(object.getString("errorCode")) + ": " + object.getString("errorMessage"), "SmartExaminer Manager", 0);
                    } else {
                        JOptionPane.showMessageDialog(this.frame, "Registration was unsuccessful. Please try later. Server may be saturated.", "SmartExaminer Manager", 0);
                    }
                } else {
                    AppUtil.notActivated = false;
                    // The dialog's activation code is added as pin before the object reaches
                    // activate.
                    object.put("pin", (Object)this.frame.activationCode);
                    LicenseManager.getInstance().activate(object);
                    AppUtil.updateTitle(this.frame.owner);
                    this.frame.owner.startServices();
                    final MainFrame owner = this.frame.owner;
                    final ActivationDialog frame1 = this.frame;
                    // Disposal is queued ahead of the new ActivationDialogTask, and invokeLater
                    // runs them in that order.
                    SwingUtilities.invokeLater(new DisposeDialogTask(owner, frame1));
                    final MainFrame owner2 = owner;
                    SwingUtilities.invokeLater(new ActivationDialogTask(owner2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this.frame, "Registration was unsuccessful. Please try later. Server may be saturated.", "SmartExaminer Manager", 0);
        }
    }
}
