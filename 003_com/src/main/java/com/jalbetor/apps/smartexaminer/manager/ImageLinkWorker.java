/*
 * Runs an image import in the background. It matches image files in a chosen directory against
 * examinee codes in the database, crops and scales each match to a 256x256 JPEG, Base64-encodes
 * the results into one JSON request and posts it to the web service. Progress travels from the
 * worker thread through publish to process on the event thread, tagged 1 (progress maximum), 2
 * (progress value) or 3 (log line). Results reach the UI through finish, and paths that call
 * finish themselves return a success result so done does not report twice. After dispatch,
 * ServerResponseHandler calls report and finish on this worker.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.bridj.util.StringUtils;
import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class ImageLinkWorker extends SwingWorker {
    /**
     * Package-private so FinishUiUpdate can reach the dialog's controls through the worker.
     */
    ImageImportDialog frame;
    /**
     * Progress maximum of the current run; finish publishes it as the progress value so the bar
     * ends full.
     */
    private int total;

    ImageLinkWorker(ImageImportDialog frame) {
        this.frame = frame;
    }

    private ImportResult uploadImages() {
        total = 0;
        publish(new LabeledValue("Initializing...\n", 3));
        // Only the first tab is handled; with another tab selected the method goes straight to the
        // success result at the end.
        if (frame.tabs.getSelectedIndex() == 0) {
            String directory = frame.directoryField.getText();
            String[] files = (new File(directory)).list(new ImportImageFilter(this));
            for (int i = 0; i < files.length; i++) {
                // Strips the last extension and uppercases, so "ab12.jpg" and "AB12.PNG" both
                // become "AB12"; the set below then drops such duplicates.
                String stripped = files[i].substring(0, files[i].lastIndexOf(".")).toUpperCase();
                files[i] = stripped;
            }
            Set set = new HashSet();
            set.addAll(Arrays.asList(files));
            files = (String[]) set.toArray(new String[0]);
            // An empty listing becomes one empty code so the IN clause keeps one placeholder and
            // stays valid SQL.
            String[] codes = files.length == 0 ? new String[]{""} : files;
            String[] marks = new String[codes.length];
            Arrays.fill(marks, "?");
            ArrayList examineeCodes = new ArrayList();
            // One "?" per code, e.g. three codes give "IN (?,?,?)"; with the checkbox selected,
            // only examinees whose image flag is 0 match.
            DatabaseQuery query = new DatabaseQuery("SELECT examinee_code FROM examinees WHERE examinee_code IN (" + StringUtils.implode(marks, ",") + ")" + (frame.onlyUnlinkedCheck.isSelected() ? " AND image = 0" : ""));
            if (!query.isPrepared()) {
                query.release();
                publish(new LabeledValue("\n\nProcess Terminated [Reason: " + "Unable to connect to the database server" + "]", 3));
                return new ImportResult(false, "Unable to connect to the database server");
            }
            try {
                PreparedStatement statement = query.getStatement();
                for (int i = 0; i < codes.length; i++) {
                    // JDBC parameters are 1-based, so code i binds to position i + 1.
                    statement.setString(i + 1, codes[i]);
                }
                ResultSet results = statement.executeQuery();
                while (results.next()) {
                    examineeCodes.add(results.getString("examinee_code"));
                }
                results.close();
            } catch (Exception e) {
                e.printStackTrace();
                query.release();
                publish(new LabeledValue("\n\nProcess Terminated [Reason: " + "An error was discovered while communicating to the database server" + "]", 3));
                return new ImportResult(false, "An error was discovered while communicating to the database server");
            }
            query.release();
            // The notice goes out through finish and a success result is returned, so done does
            // not show a second dialog.
            if (examineeCodes.size() == 0) {
                finish(new ImportResult(false, "No image was found for any examinee with the specified criteria", "Done"));
                return new ImportResult(true, "");
            }
            // Adds one extra step per 100 examinees, at least 1, so the per-item values never fill
            // the bar before finish does; e.g. 250 examinees give 250 + 2 = 252.
            total = examineeCodes.size() + Math.max(1, examineeCodes.size() / 100);
            publish(new LabeledValue(String.valueOf(total), 1));
            JSONArray jsonArray = new JSONArray();
            ArrayList<String> successExaminees = new ArrayList();
            for (int i = 0; i < examineeCodes.size(); i++) {
                // The stop flag is checked once per examinee, before its image file is read.
                if (frame.stopRequested) {
                    finish(new ImportResult(true, "Process Terminated by user", "Done"));
                    return new ImportResult(true, "");
                }
                publish(new LabeledValue(String.valueOf(i), 2));
                publish(new LabeledValue("\nProcessing Image for the Examinee with Examinee ID/Code as \"" + examineeCodes.get(i) + "\"", 3));
                // The first existing file wins in the order .jpg, .png, .gif, named by the code as
                // returned by the database.
                File jpg = new File(frame.directoryField.getText(), ((String) examineeCodes.get(i)) + ".jpg");
                File png = new File(frame.directoryField.getText(), ((String) examineeCodes.get(i)) + ".png");
                File gif = new File(frame.directoryField.getText(), ((String) examineeCodes.get(i)) + ".gif");
                File image = null;
                if (jpg.exists()) {
                    image = jpg;
                } else if (png.exists()) {
                    image = png;
                } else if (gif.exists()) {
                    image = gif;
                }
                if (image == null) {
                    publish(new LabeledValue(" ---- Unable to find the image file for the Examinee with Examinee ID/Code as \"" + examineeCodes.get(i) + "\"", 3));
                    // A missing file is logged and skipped, and the examinee is left out of
                    // successExaminees.
                    continue;
                }
                try {
                    BufferedImage realImage = ImageIO.read(image);
                    int src_h = realImage.getHeight();
                    int src_w = realImage.getWidth();
                    // Crops to a square before scaling: 400 wide by 300 high starts at x 50 and
                    // keeps 300x300; 300 wide by 400 high starts at y (400-300)/4 = 25, cutting 25
                    // rows above and 75 below. An image already 256x256 is kept as is.
                    if (realImage.getHeight() != 256 || realImage.getWidth() != 256) {
                        realImage = realImage.getSubimage(src_w > src_h ? (src_w - src_h) / 2 : 0, src_h > src_w ? (src_h - src_w) / 4 : 0, src_w > src_h ? src_h : src_w, src_h > src_w ? src_w : src_h);
                        BufferedImage img = AppUtil.scaleImage(realImage, 256, 256);
                        realImage = img;
                    }
                    // The temp file exists only so Base64Codec.encodeFile can read the JPEG, and
                    // the finally block deletes it whether encoding succeeds or fails.
                    File temp = Files.createTempFile("sme", ".jpg").toFile();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (realImage != null) {
                            // ImageIO.write returns false when no writer handles the image type;
                            // throwing here sends the examinee to the failure branch.
                            if (!ImageIO.write(realImage, "JPG", temp)) {
                                throw new IOException("No JPEG writer available for this image");
                            }
                        }
                        jsonObject.put("examineeCode", examineeCodes.get(i));
                        jsonObject.put("shouldDelete", false);
                        jsonObject.put("jpegImage", Base64Codec.encodeFile(temp.getAbsolutePath()));
                    } finally {
                        temp.delete();
                    }
                    jsonArray.put(jsonObject);
                    successExaminees.add((String) examineeCodes.get(i));
                    publish(new LabeledValue(" ++++ Successfully processed image file for the Examinee with Examinee ID/Code as \"" + examineeCodes.get(i) + "\"", 3));
                } catch (Exception e) {
                    publish(new LabeledValue(" XXXX Unable to process the image file for the Examinee with Examinee ID/Code as \"" + examineeCodes.get(i) + "\"", 3));
                }
            }
            // Same pattern as above: finish reports the failure and a success result keeps done
            // from repeating it.
            if (successExaminees.size() == 0) {
                finish(new ImportResult(false, "Process cannot continue because the found images could not be processed.", "Done"));
                return new ImportResult(true, "");
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // The whole batch goes as one request, task code T502 with the array as content,
                // URL-encoded into a single "request" form parameter.
                jsonObject.put("taskCode", "T502");
                jsonObject.put("content", jsonArray);
                publish(new LabeledValue("\nImages have been compiled for sending to the server...\nSending processed images to server...\n\n", 3));
                // Only codes with a processed image are passed on; ServerResponseHandler flags
                // exactly these in the database once the server accepts them.
                SampleDownloader request = new SampleDownloader(new ServerResponseHandler(this, successExaminees));
                request.setTargetUrl(AppUtil.webServiceUrl);
                request.setPostParameters("request=" + URLEncoder.encode(jsonObject.toString(), "UTF-8"));
                // The request runs on AppUtil.executor, so this method returns before the server
                // answers, and the success result makes done skip finish.
                AppUtil.executor.execute(request);
            } catch (Exception e) {
                publish(new LabeledValue("\n\nProcess Terminated [Reason: " + "Unable to fully pack all images for sending to the server" + "]", 3));
                return new ImportResult(false, "Unable to fully pack all images for sending to the server");
            }
        }
        // Also reached when a tab other than the first is selected; done ignores successful
        // results, so no dialog appears.
        return new ImportResult(true, "Fancy Completion");
    }

    @Override
    protected final void process(List chunks) {
        for (Iterator i = chunks.iterator(); i.hasNext(); ) {
            LabeledValue option = (LabeledValue) i.next();
            switch ((Integer) option.getValue()) {
                case 1: //Shift progressbar to definite and set the max
                    frame.progressBar.setIndeterminate(false);
                    frame.progressBar.setStringPainted(true);
                    frame.progressBar.setMaximum(Integer.parseInt(option.getLabel()));
                    break;

                case 2: //Advance value of progressbar
                    frame.progressBar.setValue(Integer.parseInt(option.getLabel()));
                    break;

                case 3: //Append to Log Area
                    // Log lines are not appended unless the first tab is selected.
                    if (frame.tabs.getSelectedIndex() == 0) {
                        frame.logArea.append(option.getLabel() + "\n");
                    }
                    break;
            }
        }
    }

    @Override
    protected final void done() {
        // Called on the event thread after doInBackground ends; get rethrows anything
        // doInBackground threw, and the catch reports it.
        super.done();
        try {
            ImportResult result = (ImportResult) get();
            if (!result.isSuccess()) {
                // Shows failures that uploadImages returned without calling finish itself, under
                // the title Error.
                result.setTitle("Error");
                finish(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // get wraps doInBackground's exception in an ExecutionException, so the cause is
            // unwrapped for the message.
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            frame.logArea.append("\n\nProcess Terminated [Reason: " + cause + "]\n");
            finish(new ImportResult(false, "Process Terminated [Reason: " + cause + "]", "Error"));
        }
    }

    // Lets the server response handler post chunks to this worker
    final void report(LabeledValue chunk) {
        publish(chunk);
    }

    /**
     * Called from the worker thread or the response handler; the dialog work is queued with
     * invokeLater and not done in place.
     */
    final void finish(ImportResult error) {
        publish(new LabeledValue(String.valueOf(total), 2));
        SwingUtilities.invokeLater(new FinishUiUpdate(this, error));
    }

    @Override
    protected final Object doInBackground() {
        // Runs off the event thread; done reads the returned ImportResult through get.
        return uploadImages();
    }

}
