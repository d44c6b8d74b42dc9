/*
 * Handles the server's reply to a backup request. A JSON reply whose status is true names a file
 * on the server, which is downloaded to a temporary file and then moved to a place the user picks
 * in a save dialog. When the dialog loop ends, the temporary file is deleted and deleteFile.php is
 * asked to remove the server copy. A false status shows the reply's errorMessage and errorCode,
 * and a failed request shows its code and message. Each dialog is scheduled with invokeLater,
 * because onResult and the download callback can run off the event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.me.JSONException;
import org.json.me.JSONObject;

final class BackupResponseHandler implements ResultListener2 {
    
        @Override
        public final void onResult(ImportResult valid) {
            // The progress is hidden first, so every branch below starts without it.
            ExamAndExamineeActions.hideProgress();
            if (valid.isSuccess()) {
                try {
                    // The result message holds the raw JSON text of the reply; a parse failure or
                    // a missing key ends in the catch below.
                    JSONObject response = new JSONObject(valid.getMessage());
                    if (response.getBoolean("status")) {
                        String filename = response.getString("message");
                        // The download goes to a temporary file first, so nothing reaches the
                        // user's chosen location unless the transfer succeeded.
                        File temp = File.createTempFile("SEM", ".bak");
                        ExamAndExamineeActions.downloadFileAsync(new URL(AppUtil.serverUrl + "/" + filename), temp, (ImportResult v) -> {
                            if (v.isSuccess()) {
                                SwingUtilities.invokeLater(() -> {
                                    ExamAndExamineeActions.ensureFileChooser();
                                    ExamAndExamineeActions.setBackupFileFilter();
                                    int val;
                                    File file;
                                    // The save dialog is shown again after a declined overwrite or
                                    // a failed move. The loop ends on a successful move or when
                                    // the user cancels, and the cleanup below runs in both cases.
                                    while ((val = ExamAndExamineeActions.fileChooser.showSaveDialog(AppUtil.mainFrame)) == JFileChooser.APPROVE_OPTION) {
                                        file = ExamAndExamineeActions.fileChooser.getSelectedFile();
                                        // A name without the .smexbak ending gets it appended, so
                                        // "exam" becomes "exam.smexbak". The check ignores case,
                                        // so "EXAM.SMEXBAK" is kept as it is.
                                        if (!file.getName().toLowerCase().endsWith(".smexbak")) {
                                            file = new File(file.getAbsolutePath() + ".smexbak");
                                        }
                                        if (file.exists()) {
                                            if (JOptionPane.showConfirmDialog(AppUtil.mainFrame, "A file with the selected name already exists.\nWould you like to overwrite the file?") != JOptionPane.OK_OPTION) {
                                                continue;
                                            } else {
                                                file.delete();
                                            }
                                        }
                                        try {
                                            // REPLACE_EXISTING lets the move succeed even if a
                                            // file appeared at the target after the existence
                                            // check.
                                            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                            JOptionPane.showMessageDialog(AppUtil.mainFrame, "File successfully saved to:\n" + file.toString());
                                        } catch (IOException ioex) {
                                            JOptionPane.showMessageDialog(AppUtil.mainFrame, "An error was discovered while saving to File.\nFile may be open in another application "
                                                    + "or the directory is write protected.\n\nTry saving the file in another directory.", "Error", JOptionPane.ERROR_MESSAGE);
                                            continue;
                                        }
                                        break;
                                    }
                                    // After a successful move the temporary path no longer exists,
                                    // so this delete only removes a file when the user cancelled
                                    // or no move succeeded.
                                    temp.delete();
                                    try {
                                        // Server cleanup uses a null listener and calls run()
                                        // directly on the event thread; any exception is swallowed
                                        // so the dialog flow is not interrupted.
                                        HttpRequest http = new HttpRequest(null);
                                        http.setUrl(AppUtil.serverUrl + "/deleteFile.php");
                                        http.setQueryString("file=" + filename).run();
                                    } catch (Exception e) {
                                    }
                                });
                            } else {
                                SwingUtilities.invokeLater(() -> {
                                    JOptionPane.showMessageDialog(AppUtil.mainFrame, "Unable to retrieve backup file:\n" + v.getMessage(), "Transfer Error", JOptionPane.ERROR_MESSAGE);
                                });
                            }
                        });
                    } else {
                        SwingUtilities.invokeLater(() -> {
                            try {
                                // If the error reply lacks errorMessage or errorCode, the
                                // JSONException is only printed and no dialog appears.
                                JOptionPane.showMessageDialog(AppUtil.mainFrame, "Unable to create backup:\n" + response.getString("errorMessage"),
                                        "Error " + response.getString("errorCode"), JOptionPane.ERROR_MESSAGE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    SwingUtilities.invokeLater(() -> {
                        JOptionPane.showMessageDialog(AppUtil.mainFrame, "Unable to create backup:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    });
                }
            } else {
                // The request failed, so its code and message are both logged and shown.
                System.err.println(valid.getCode() + " - " + valid.getMessage());
                SwingUtilities.invokeLater(() -> {
                    JOptionPane.showMessageDialog(AppUtil.mainFrame, valid.getCode() + " - " + valid.getMessage(), "Server Connection Error", JOptionPane.ERROR_MESSAGE);
                });
            }
        }
        
    };
