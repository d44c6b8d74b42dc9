/*
 * Handles the server's reply to an update request. A JSON reply whose status is true shows a
 * completion notice, stores LicenseManager.passwordPart2 as the server_digest property in the
 * utilities table, then quits and restarts the application. A false status shows the server's
 * errorMessage with its errorCode, and a failed request shows its code and message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.me.JSONException;
import org.json.me.JSONObject;

final class UpdateResponseHandler implements ResultListener2 {
    
        @Override
        public final void onResult(ImportResult valid) {
            // The progress is hidden before any branch runs.
            ExamAndExamineeActions.hideProgress();
            if (valid.isSuccess()) {
                try {
                    // The result message is the raw JSON reply; a parse error is only printed, so
                    // the user sees no dialog in that case.
                    JSONObject response = new JSONObject(valid.getMessage());
                    if (response.getBoolean("status")) {
                        // On the event thread the steps run in a fixed order: the notice, then the
                        // digest write, then quitting and restarting.
                        SwingUtilities.invokeLater(() -> {
                            ExamAndExamineeActions.showErrorMessage(AppUtil.mainFrame, "Process completed successfully. Application will now restart.", "Done");
                            try {
                                // try-with-resources closes the query even if the update throws,
                                // and any failure is ignored so the restart still happens.
                                try (DatabaseQuery query = new DatabaseQuery("UPDATE smartexaminer.utilities SET value = ? WHERE property = ?")) {
                                    PreparedStatement ps = query.getStatement();
                                    ps.setString(1, LicenseManager.passwordPart2);
                                    ps.setString(2, "server_digest");
                                    ps.executeUpdate();
                                }
                            } catch (Exception ignored) {
                            }
                            // restartApplication is passed as the step to run once quitting is
                            // done.
                            ExamAndExamineeActions.quitApplicationThen(ExamAndExamineeActions::restartApplication);
                        });
                    } else {
                        SwingUtilities.invokeLater(() -> {
                            try {
                                JOptionPane.showMessageDialog(AppUtil.mainFrame, response.getString("errorMessage"),
                                        "Error " + response.getString("errorCode"), JOptionPane.ERROR_MESSAGE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // The request failed, so its code and message are logged and also shown in a
                // dialog.
                System.err.println(valid.getCode() + " - " + valid.getMessage());
                SwingUtilities.invokeLater(() -> {
                    JOptionPane.showMessageDialog(AppUtil.mainFrame, valid.getCode() + " - " + valid.getMessage(), "Server Connection Error", JOptionPane.ERROR_MESSAGE);
                });
            }
        }
        
    };
