/*
 * Runs the folder image import on a SwingWorker background thread and reports progress back to
 * `ImageLinkDialog`. Image file names are turned into examinee codes, and the database is queried
 * for matching examinees. Each match is cropped to a square, scaled to 256×256, re-encoded as JPG
 * and uploaded. All uploaded codes are then marked `image = 1` in one UPDATE. Progress counts and
 * log lines travel through `publish`/`process`. Final messages go to `ImportResultDisplay` on the
 * event thread, either from `reportResult` or from `done` when the returned result is a failure.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import kong.unirest.HttpResponse;
import kong.unirest.JsonNode;
import kong.unirest.Unirest;

import org.bridj.util.StringUtils;
import org.json.JSONObject;

/**
 * Each published `LabeledValue` carries text or a number in its label; its value selects the kind:
 * 1 sets the progress maximum, 2 sets the progress position, 3 appends a log line.
 */
final class ImageImportWorker extends SwingWorker<ImportResult, LabeledValue<Integer>> {

    /**
     * Progress bar maximum for the current run. It stays 0 until matching codes are found, and
     * `reportResult` publishes it to fill the bar.
     */
    private int total;
    final ImageLinkDialog dialog;

    ImageImportWorker(ImageLinkDialog imageLinkDialog) {
        dialog = imageLinkDialog;
    }

    private ImportResult runImport() {
        total = 0;
        publish(new LabeledValue<>("Initializing...\n", 3));
        ResultSet rs;
        // The whole import runs only for the first tab; any other tab falls through to the plain
        // success result at the end.
        if (dialog.tabbedPane.getSelectedIndex() == 0) {
            String[] imageNames = new File(dialog.directoryField.getText()).list(new ImportImageFilter(this));
            for (int looper = 0; looper < imageNames.length; looper++) {
                // The import filter guarantees each name ends in a dotted extension, so
                // `lastIndexOf(".")` is never -1. Example: "ab12.Jpg" becomes "AB12".
                imageNames[looper] = imageNames[looper].substring(0, imageNames[looper].lastIndexOf(".")).toUpperCase();
            }
            // Removes duplicate codes, so "AB12.jpg" and "AB12.png" yield one code.
            Set<String> nameSet = new HashSet<>(Arrays.asList(imageNames));
            imageNames = nameSet.toArray(new String[0]);
            nameSet.clear();
            // When no file matched, a one-element array keeps the IN list at one placeholder so
            // the SQL stays well-formed.
            if (imageNames.length == 0) {
                imageNames = new String[]{""};
            }

            // One "?" is generated per name. With the checkbox ticked, examinees already flagged
            // with an image are excluded.
            String query = "SELECT examinee_code FROM examinees WHERE examinee_code IN (" + placeholders(imageNames.length) + ")" + (dialog.onlyWithoutImagesBox.isSelected() ? " AND image = 0" : "");
            DatabaseQuery dbQuery = new DatabaseQuery(query);

            // Failures return an unsuccessful result without calling `reportResult`; `done` then
            // shows it with the title "Error".
            if(!dbQuery.isConnected()) {
                dbQuery.close();
                publish(new LabeledValue<>("\n\nProcess Terminated [Reason: Unable to connect to the database server]", 3));
                return new ImportResult(false, "Unable to connect to the database server");
            }

            List<String> codesList = new ArrayList<>();

            try {
                for (int looper = 0; looper < imageNames.length; looper++) {
                    // JDBC parameter indexes start at 1, hence `looper + 1`.
                    dbQuery.getStatement().setString(looper + 1, imageNames[looper]);
                }
                rs = dbQuery.getStatement().executeQuery();
                while (rs.next()) {
                    codesList.add(rs.getString("examinee_code"));
                }
                rs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                dbQuery.close();
                publish(new LabeledValue<>("\n\nProcess Terminated [Reason: An error was discovered while communicating to the database server]", 3));
                return new ImportResult(false, "An error was discovered while communicating to the database server");
            }

            dbQuery.close();

            // Reports here and returns success, so `done` does not show a second message.
            if (codesList.size() == 0) {
                publish(new LabeledValue<>("\nNo image was found for any examinee with the specified criteria!\n", 3));
                reportResult(new ImportResult(false, "No image was found for any examinee with the specified criteria", "Done"));
                return new ImportResult(true, "");
            }

            // Adds slack beyond one unit per examinee. For example, 250 codes give 250 + 2 = 252
            // and 50 codes give 50 + 1 = 51; `reportResult` later jumps the bar to this total.
            total = codesList.size() + Math.max(1, codesList.size() / 100);
            publish(new LabeledValue<>(total + "", 1));

            List<String> importedList = new ArrayList<>();

            for (int looper = 0; looper < codesList.size(); looper++) {
                // The flag is checked once before each examinee. Returning here skips the UPDATE
                // below, so images uploaded earlier in this run stay unflagged in the database.
                if (dialog.stopRequested) {
                    reportResult(new ImportResult(true, "Process Terminated by user", "Done"));
                    return new ImportResult(true, "");
                } else {
                    // Position is the zero-based index, so the bar shows how many examinees were
                    // handled before this one.
                    publish(new LabeledValue<>(looper + "", 2));
                    publish(new LabeledValue<>("\nProcessing Image for the Examinee with Examinee ID/Code as \"" + codesList.get(looper) + "\"", 3));
                    File jpgFile = new File(dialog.directoryField.getText(), codesList.get(looper) + ".jpg");
                    File pngFile = new File(dialog.directoryField.getText(), codesList.get(looper) + ".png");
                    File gifFile = new File(dialog.directoryField.getText(), codesList.get(looper) + ".gif");

                    File imageFile = null;
                    // When several formats exist for one code, ".jpg" wins over ".png", which wins
                    // over ".gif".
                    if (jpgFile.exists()) {
                        imageFile = jpgFile;
                    } else if (pngFile.exists()) {
                        imageFile = pngFile;
                    } else if (gifFile.exists()) {
                        imageFile = gifFile;
                    }

                    if (imageFile == null) {
                        publish(new LabeledValue<>(" ---- Unable to find the image file for the Examinee with Examinee ID/Code as \"" + codesList.get(looper) + "\"", 3));
                    } else {
                        File tmpFile = null;
                        try {
                            BufferedImage image = ImageIO.read(imageFile);

                            int imgHeight = image.getHeight();
                            int imgWidth = image.getWidth();

                            // Crops to a centered square, then scales. Example: 400×300 gives
                            // x=(400-300)/2=50, y=0 and a 300×300 crop; 300×400 gives x=0,
                            // y=(400-300)/4=25 and a 300×300 crop.
                            if (imgHeight != 256 || imgWidth != 256) {
                                image = image.getSubimage(
                                        imgWidth > imgHeight ? (imgWidth - imgHeight) / 2 : 0,
                                        imgHeight > imgWidth ? (imgHeight - imgWidth) / 4 : 0,
                                        imgWidth > imgHeight ? imgHeight : imgWidth,
                                        imgHeight > imgWidth ? imgWidth : imgHeight);
                                image = ImageScaler.scaleImage(image, 256, 256);
                            }

                            // Every image is re-encoded as JPG into a temp file, which matches the
                            // ".jpg" upload path below whatever the source format.
                            tmpFile = Files.createTempFile("sme", ".jpg").toFile();

                            // `ImageIO.write` returns false when no writer handles the image; the
                            // exception routes into the per-image catch.
                            if (image != null && !ImageIO.write(image, "JPG", tmpFile)) {
                                tmpFile.delete();
                                throw new RuntimeException("No JPEG writer for this image");
                            }

                            // Multipart upload that stores the file under "avatars/<code>.jpg" on
                            // the server.
                            HttpResponse<JsonNode> jsonResponse = Unirest.post(AppUtil.serverUrl + "/upload.php")
                                    .field("file_path", "avatars/" + codesList.get(looper) + ".jpg")
                                    .field("file", tmpFile)
                                    .asJson();

                            // Two failure checks follow: the HTTP status first, then the JSON
                            // "status" flag in a 200 response.
                            if (jsonResponse.getStatus() != 200) {
                                throw new RuntimeException("Upload failed with: " + jsonResponse.getStatus() + " - " + jsonResponse.getStatusText());
                            }

                            JSONObject responseObject = jsonResponse.getBody().getObject();

                            if (!responseObject.getBoolean("status")) {
                                throw new RuntimeException("Upload failed with: " + responseObject.getString("errorCode") + " - " + responseObject.getString("errorMessage"));
                            }

                            tmpFile.delete();

                            importedList.add(codesList.get(looper));
                            publish(new LabeledValue<>(" ++++ Successfully processed and uploaded image file for the Examinee with Examinee ID/Code as \"" + codesList.get(looper) + "\"", 3));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (tmpFile != null) {
                                tmpFile.delete();
                            }
                            publish(new LabeledValue<>(" XXXX Unable to process and upload the image file for the Examinee with Examinee ID/Code as \"" + codesList.get(looper) + "\"", 3));
                        }
                    }
                }
            }

            // Reports directly and returns success, so `done` does not repeat the message.
            if (importedList.size() == 0) {
                reportResult(new ImportResult(false, "Process cannot continue because the found images could not be processed.", "Done"));
                return new ImportResult(true, "");
            }

            String[] importedCodes = importedList.toArray(new String[0]);
            // Only codes whose upload succeeded are flagged, in one statement with one placeholder
            // per code.
            query = "UPDATE examinees SET image = 1 WHERE examinee_code IN (" + placeholders(importedCodes.length) + ")";

            // `DatabaseQuery` is closed automatically when this block exits, including on
            // exceptions.
            try (DatabaseQuery mysql = new DatabaseQuery(query)) {
                if (mysql.isConnected()) {
                    for (int looper = 0; looper < importedCodes.length; looper++) {
                        mysql.getStatement().setString(looper + 1, importedCodes[looper]);
                    }
                    mysql.getStatement().executeUpdate();
                    publish(new LabeledValue<>("\n\nPROCESS COMPLETED SUCCESSFULLY!!!", 3));
                    // Notifies other views that the image column changed for these codes.
                    ExamAndExamineeActions.fireDataEvent(2, ColumnKind.IMAGE, importedList);
                    reportResult(new ImportResult(true, importedList.size() == 1 ? "1 image was successfully processed and linked" : importedList.size() + " images where successfully processed and linked", "Done"));
                } else {
                    publish(new LabeledValue<>("\nUnable to connect to database to process server returned data.\n", 3));
                    reportResult(new ImportResult(false, "Unable to connect to database to process server returned data.", "Database Connection Failed"));
                }
            } catch (Exception e) {
                publish(new LabeledValue<>("\n\nProcess Terminated [Reason: Unable to complete the updating of the examinee images]", 3));
                return new ImportResult(false, "Unable to complete the updating of the examinee images");
            }
        }
        // Reached only when the first tab is not selected or after the UPDATE branch has run.
        return new ImportResult(true, "Done!");
    }

    @Override
    protected final void process(List<LabeledValue<Integer>> dataList) {

        for (LabeledValue<Integer> data : dataList) {
            switch (data.getValue()) {
                case 2: // Update Progress bar
                    dialog.progressBar.setValue(Integer.parseInt(data.getLabel()));
                    break;
                case 1: // Sets up the progress bar's maximum
                    dialog.progressBar.setIndeterminate(false);
                    dialog.progressBar.setStringPainted(true);
                    dialog.progressBar.setMaximum(Integer.parseInt(data.getLabel()));
                    break;
                case 3: // Updates the process log.
                    // Log lines are appended only while the import tab is selected.
                    if (dialog.tabbedPane.getSelectedIndex() == 0) {
                        dialog.logArea.append(data.getLabel() + "\n");
                    }
                    break;
            }
        }
    }

    @Override
    protected final void done() {
        super.done();
        try {
            ImportResult importResult;
            // Successful results were already reported inside `runImport`, so only failures are
            // shown here.
            if (!(importResult = get()).isSuccess()) {
                importResult.setTitle("Error");
                reportResult(importResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            dialog.logArea.append("\n\nProcess Terminated [Reason: " + cause + "]\n");
            reportResult(new ImportResult(false, "Process Terminated [Reason: " + cause + "]", "Error"));
        }

        // Stops the indeterminate animation even when the run failed before a maximum was
        // published.
        SwingUtilities.invokeLater(() -> dialog.progressBar.setIndeterminate(false));
    }

    /**
     * Builds the SQL parameter list, e.g. a count of 3 gives "?,?,?".
     */
    private static String placeholders(int count) {
        return String.join(",", Collections.nCopies(count, "?"));
    }

    /**
     * Publishes the total so the bar reads full, then queues the UI reset and message on the event
     * thread.
     */
    private void reportResult(ImportResult importResult) {
        publish(new LabeledValue<>(total + "", 2));

        SwingUtilities.invokeLater(new ImportResultDisplay(this, importResult));
    }

    @Override
    protected final ImportResult doInBackground() {
        return runImport();
    }
}
