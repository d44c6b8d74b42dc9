/*
 * Handles the save action of an examinee edit form. It validates the form, shows a progress
 * dialog, and writes the edited fields to the examinees table and to the optional
 * examinee_additional row. It then copies those fields onto the in-memory Examinee and posts any
 * photo change to the web service as a T502 task. The photo part is built first as a JSON array;
 * the server reply is handled later by ExamineeUpdateResponseHandler on the shared executor. Every
 * failure before the request is sent hides the progress dialog and returns.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.PreparedStatement;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class ExamineeUpdateListener implements ActionListener {
    private final ImageScaler examineeForm;
    private final PartitionDialog dialog;
    private final Examinee examinee;
    
    ExamineeUpdateListener(final ImageScaler examineeForm, final PartitionDialog dialog, final Examinee examinee) {
        this.examineeForm = examineeForm;
        this.dialog = dialog;
        this.examinee = examinee;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        final ImportResult result;
        // On invalid input the form's message is shown, and nothing is written and no progress
        // dialog appears.
        if (!(result = this.examineeForm.validateForm()).isSuccess()) {
            JOptionPane.showMessageDialog(this.dialog, result.getMessage());
            return;
        }
        ExamAndExamineeActions.showProgressDialog("Processing...", "Updating Examinee info...Please wait!", this.dialog);
        try {
            final JSONArray array = new JSONArray();
            BufferedImage image = this.examineeForm.getImage();
            // A photo entry is sent when a stored remote photo is cleared or replaced, or when
            // there was no remote photo and a new image is chosen. With no remote photo and no
            // image, the array stays empty and the request is still sent.
            if ((this.examinee.isPhotoRemote() && (this.examineeForm.isImageCleared() || image != null)) || (!this.examinee.isPhotoRemote() && image != null)) {
                // The encoder reads from a file path, so the image goes through a temporary JPEG
                // that is deleted right after encoding. When the image is cleared or null, the
                // file stays empty and is not encoded.
                final File temp = Files.createTempFile("sme", ".jpg").toFile();
                if (image != null) {
                    ImageIO.write(image, "JPG", temp);
                }
                final JSONObject photoObject = new JSONObject();
                photoObject.put("examineeCode", this.examineeForm.getCode());
                photoObject.put("shouldDelete", this.examineeForm.isImageCleared());
                // A cleared or absent image sends an empty string, and the shouldDelete flag
                // carries the intent.
                photoObject.put("jpegImage", (this.examineeForm.isImageCleared() || image == null) ? "" : Base64Codec.encodeFile(temp.getAbsolutePath()));
                temp.delete();
                array.put(photoObject);
            }
            DatabaseQuery db;
            // If the update cannot be prepared, the error is logged and the method returns before
            // anything is written or sent.
            if (!(db = new DatabaseQuery("UPDATE examinees SET examinee_passcode = ?, firstname = ?, middlename = ?, lastname = ?, dob = ?, gender = ?, image = ?, phone = ?, email = ? WHERE id = " + this.examinee.getId())).prepare()) {
                AppUtil.logError(String.valueOf(db.getError()));
                ExamAndExamineeActions.hideProgress();
                db.close();
                return;
            }
            try {
                final PreparedStatement statement = db.getStatement();
                statement.setString(1, this.examineeForm.getPasscode());
                statement.setString(2, this.examineeForm.getFirstname());
                statement.setString(3, this.examineeForm.getMiddlename());
                statement.setString(4, this.examineeForm.getLastname());
                statement.setString(5, this.examineeForm.getDateOfBirth());
                // Gender is stored as the form gives it (1 male, 0 female, -1 otherwise), as a new examinee's is.
                statement.setInt(6, this.examineeForm.getGender());
                // The image flag is 0 when the photo was cleared, or when there was no remote
                // photo and none was chosen; otherwise it is 1. Example: a remote photo, not
                // cleared, no new image gives 1, so the existing photo is kept.
                statement.setInt(7, (this.examineeForm.isImageCleared() || (!this.examinee.isPhotoRemote() && image == null)) ? 0 : 1);
                statement.setString(8, this.examineeForm.getPhone());
                // The email is stored lower-cased.
                statement.setString(9, this.examineeForm.getEmail().toLowerCase());
                statement.executeUpdate();
                db.close();
                if (this.examineeForm.getAdditionalColumns().length > 0) {
                    // Make sure the additional row exists; a failing insert for an existing row is ignored
                    if ((db = new DatabaseQuery("INSERT INTO examinee_additional SET fkexaminee = " + this.examinee.getId())).prepare()) {
                        try {
                            db.getStatement().executeUpdate();
                        }
                        catch (Exception ex) {}
                    }
                    db.close();
                    // The SET clause gets one placeholder per additional column. For columns [a,
                    // b] and examinee id 7 it becomes "UPDATE examinee_additional SET a = ?, b = ?
                    // WHERE fkexaminee = 7". The values array must match the columns in length and
                    // order.
                    String sql = "UPDATE examinee_additional SET ";
                    for (int i = 0; i < this.examineeForm.getAdditionalColumns().length; ++i) {
                        if (i == 0) {
                            sql = sql + this.examineeForm.getAdditionalColumns()[i] + " = ?";
                        }
                        else {
                            sql = sql + ", " + this.examineeForm.getAdditionalColumns()[i] + " = ?";
                        }
                    }
                    sql = sql + " WHERE fkexaminee = " + this.examinee.getId();
                    db = new DatabaseQuery(sql);
                    final PreparedStatement stmt = db.getStatement();
                    for (int j = 0; j < this.examineeForm.getAdditionalValues().length; ++j) {
                        stmt.setString(j + 1, this.examineeForm.getAdditionalValues()[j]);
                    }
                    stmt.executeUpdate();
                    db.close();
                }
                this.examinee.setPasscode(this.examineeForm.getPasscode());
                this.examinee.setDateOfBirth(this.examineeForm.getDateOfBirth());
                this.examinee.setFirstName(this.examineeForm.getFirstname());
                this.examinee.setMiddleName(this.examineeForm.getMiddlename());
                this.examinee.setLastName(this.examineeForm.getLastname());
                this.examinee.setEmail(this.examineeForm.getEmail());
                this.examinee.setPhone(this.examineeForm.getPhone());
                // The examinee keeps a remote photo only if it was not cleared and either it
                // already had one or a new image was chosen.
                this.examinee.setPhotoRemote(!this.examineeForm.isImageCleared() && (this.examinee.isPhotoRemote() || image != null));
                if (this.examineeForm.getAdditionalColumns().length > 0) {
                    this.examinee.putAttributes(this.examineeForm.getAdditionalColumns(), this.examineeForm.getAdditionalValues());
                }
                this.examinee.reloadAdditionalFields();
                this.examinee.refreshPhotoTimestamp();
            }
            catch (Exception ex) {
                ExamAndExamineeActions.hideProgress();
                ex.printStackTrace();
                AppUtil.logError(String.valueOf(ex));
                db.close();
                return;
            }
            final JSONObject requestObject = new JSONObject();
            requestObject.put("taskCode", "T502");
            requestObject.put("content", array);
            // The downloader posts to the web service, and its reply goes to
            // ExamineeUpdateResponseHandler, which closes the dialog.
            final SampleDownloader thread = new SampleDownloader(new ExamineeUpdateResponseHandler(this, this.dialog, this.examinee));
            thread.setTargetUrl(AppUtil.webServiceUrl);
            // The whole JSON request is sent as one URL-encoded form parameter named request.
            thread.setPostParameters("request=" + URLEncoder.encode(requestObject.toString(), "UTF-8"));
            AppUtil.executor.execute(thread);
            // Views are refreshed right after the request is queued, without waiting for the
            // server reply.
            ExamAndExamineeActions.refreshViews(2);
        }
        catch (Exception x) {
            x.printStackTrace();
            ExamAndExamineeActions.hideProgress();
        }
    }
}
