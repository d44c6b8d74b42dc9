/*
 * Saves the examinees entered on the tabs of a tabbed pane, one ImageScaler form per tab. It first
 * validates each form, then checks the code of each tab whose isNewManualCode is false against the
 * other tabs and the examinees table, and stops at the first problem before anything is written.
 * Each tab then gets an examinees row, a lookup of the new row's id, and an examinee_additional
 * row, all through one DatabaseQuery whose SQL is replaced for each statement. Photos of the
 * stored examinees are Base64-encoded into a T502 request sent on the shared executor, and
 * ImageUploadResponseHandler reports the result of that upload.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class SaveExamineesAction implements ActionListener {

    private JTabbedPane tabbedPane;
    /**
     * This field is package-visible because ImageUploadResponseHandler reads it to show the dialog
     * again.
     */
    final PartitionDialog owner;

    SaveExamineesAction(JTabbedPane tabbedPane, PartitionDialog owner) {
        this.tabbedPane = tabbedPane;
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ImportResult valid;

        // Every tab is validated before any database work; the first failing tab's message is
        // shown and the action ends.
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (!(valid = ((ImageScaler) tabbedPane.getComponentAt(i)).validateForm()).isSuccess()) {
                JOptionPane.showMessageDialog(owner, "An inconsistency was discovered in \'" + tabbedPane.getTitleAt(i) + "\' Tab:\n" + valid.getMessage());
                return;
            }
        }

        // Collects codes that have already been checked, so a second tab reusing one is caught
        // without a query. Code generation below also avoids these codes.
        ArrayList<String> codes = new ArrayList<>();

        ExamAndExamineeActions.showProgressDialog("Processing...", "Adding Examinee" + (tabbedPane.getTabCount() > 1 ? "s" : "") + "...Please wait!", owner);

        DatabaseQuery qrv;
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            // Tabs whose isNewManualCode is true are skipped here, because their code is generated
            // during insertion.
            if (!((ImageScaler) tabbedPane.getComponentAt(i)).isNewManualCode()) {
                if (codes.contains(((ImageScaler) tabbedPane.getComponentAt(i)).getCode())) {
                    ExamAndExamineeActions.hideProgress();
                    JOptionPane.showMessageDialog(owner, "An Error was found in \'" + tabbedPane.getTitleAt(i) + "\' Tab:\nThe Code/ID - \'" + ((ImageScaler) tabbedPane.getComponentAt(i)).getCode() + "\' is also entered in another Tab.\n\nNo change was made.", "Duplicate Examinee Code", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // A separate query is opened and released for each checked tab.
                qrv = new DatabaseQuery("SELECT COUNT(*) AS cnt, firstname, lastname FROM examinees WHERE examinee_code = ?");
                if (!qrv.isConnected()) {
                    AppUtil.showError(qrv.getError());
                    qrv.release();
                    ExamAndExamineeActions.hideProgress();
                    return;
                }
                try {
                    codes.add(((ImageScaler) tabbedPane.getComponentAt(i)).getCode());
                    qrv.getStatement().setString(1, ((ImageScaler) tabbedPane.getComponentAt(i)).getCode());
                    ResultSet r = qrv.getStatement().executeQuery();
                    // COUNT(*) without GROUP BY returns a single row, so next() is called without
                    // a check; the names are used only when the count is above zero.
                    r.next();
                    int count = r.getInt("cnt");
                    String firstname = r.getString("firstname");
                    String lastname = r.getString("lastname");
                    r.close();

                    // Any match means the code is already taken, so the whole save is abandoned
                    // before anything is written.
                    if (count > 0) {
                        qrv.release();
                        ExamAndExamineeActions.hideProgress();
                        JOptionPane.showMessageDialog(owner, "An Error was found in \'" + tabbedPane.getTitleAt(i) + "\' Tab:\nAnother Examinee by name - \'" + firstname + " " + lastname + "\' has been assigned the Code/ID - \'" + ((ImageScaler) tabbedPane.getComponentAt(i)).getCode() + "\'\n\nNo change was made.", "Duplicate Examinee Code", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    qrv.release();
                    ExamAndExamineeActions.hideProgress();
                    AppUtil.showError(ex);
                    return;
                }

                qrv.release();
            }
        }
        try {
            JSONArray content = new JSONArray();

            // is_active is fixed to 1 in the SQL, so the placeholders run from 1 to 11 and image
            // is the 9th.
            String insertSql = "INSERT INTO examinees (examinee_code, examinee_passcode, firstname, middlename, lastname, dob, gender, time_added, is_active, image, phone, email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?)";
            qrv = new DatabaseQuery(insertSql);
            // Counts the examinees whose row was inserted; after a failure, this count decides
            // whether the photos are still sent.
            int saved = 0;
            try {
                ArrayList<String> newcodes = new ArrayList<>();
                PreparedStatement ps = qrv.getStatement();
                for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                    // the previous examinee's queries replaced the insert statement
                    if (i > 0) {
                        qrv.replaceSql(insertSql);
                        ps = qrv.getStatement();
                    }
                    String code = ((ImageScaler) tabbedPane.getComponentAt(i)).getCode();
                    if (((ImageScaler) tabbedPane.getComponentAt(i)).isNewManualCode()) {
                        // generate a code unused in the database and among the other tabs
                        code = AppUtil.examineeCodePrefix + AppUtil.randomString(7).toUpperCase();
                        // A new code is drawn until the current one is free. newcodes holds the
                        // codes generated for earlier tabs, and codes holds the checked manual
                        // codes.
                        while (ExamAndExamineeActions.examineeCodeExists(code) || AppUtil.containsString(code, newcodes.toArray(new String[]{})) || AppUtil.containsString(code, codes.toArray(new String[]{}))) {
                            code = AppUtil.examineeCodePrefix + AppUtil.randomString(7).toUpperCase();
                        }
                        newcodes.add(code);
                    }

                    JSONObject imageJson = null;
                    if (((ImageScaler) tabbedPane.getComponentAt(i)).getImage() != null) {
                        BufferedImage bi = ((ImageScaler) tabbedPane.getComponentAt(i)).getImage();
                        // The photo is written as a JPEG to a temporary file so Base64Codec can
                        // encode it from a path; the file is deleted right after encoding.
                        File file = Files.createTempFile("sme", ".jpg").toFile();
                        ImageIO.write(bi, "JPG", file);

                        imageJson = new JSONObject();
                        imageJson.put("examineeCode", code);
                        imageJson.put("shouldDelete", false);
                        imageJson.put("jpegImage", Base64Codec.encodeFile(file.getAbsolutePath()));

                        file.delete();
                    }
                    ps.setString(1, code);
                    ps.setString(2, ((ImageScaler) tabbedPane.getComponentAt(i)).getPasscode());
                    // Commas are stripped from every name part, so "Smith, Jr" is stored as "Smith
                    // Jr".
                    ps.setString(3, ((ImageScaler) tabbedPane.getComponentAt(i)).getFirstname().replaceAll("\\,", ""));
                    ps.setString(4, ((ImageScaler) tabbedPane.getComponentAt(i)).getMiddlename().replaceAll("\\,", ""));
                    ps.setString(5, ((ImageScaler) tabbedPane.getComponentAt(i)).getLastname().replaceAll("\\,", ""));
                    ps.setString(6, ((ImageScaler) tabbedPane.getComponentAt(i)).getDateOfBirth());
                    ps.setInt(7, ((ImageScaler) tabbedPane.getComponentAt(i)).getGender());
                    // time_added is stored in epoch seconds: the millisecond instant divided by
                    // 1000.
                    ps.setLong(8, Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone)).getTimeInMillis() / 1000);
                    // The image column is a 1/0 flag that records whether a photo was supplied.
                    ps.setInt(9, ((ImageScaler) tabbedPane.getComponentAt(i)).getImage() != null ? 1 : 0);
                    ps.setString(10, ((ImageScaler) tabbedPane.getComponentAt(i)).getPhone());
                    // The email is stored in lower case.
                    ps.setString(11, ((ImageScaler) tabbedPane.getComponentAt(i)).getEmail().toLowerCase());
                    ps.executeUpdate();
                    // Only the photos of stored examinees are sent.
                    if (imageJson != null) {
                        content.put(imageJson);
                    }
                    saved++;

                    // The new row's id is read back using the code that was just inserted.
                    qrv.replaceSql("SELECT id FROM examinees WHERE examinee_code = ?");
                    ps = qrv.getStatement();
                    ps.setString(1, code);
                    ResultSet r = ps.executeQuery();

                    r.next();
                    long id = r.getLong("id");
                    r.close();

                    // The tab's extra column names are appended to the SQL. For two columns a and
                    // b this gives "INSERT INTO examinee_additional (fkexaminee, a, b) VALUES (?,
                    // ?, ?)". The values are bound from placeholder 2 onward, after the id.
                    if (((ImageScaler) tabbedPane.getComponentAt(i)).getAdditionalColumns().length > 0) {
                        String sql = "INSERT INTO examinee_additional (fkexaminee";
                        for (int j = 0; j < ((ImageScaler) tabbedPane.getComponentAt(i)).getAdditionalColumns().length; j++) {
                            sql += ", " + ((ImageScaler) tabbedPane.getComponentAt(i)).getAdditionalColumns()[j];
                        }
                        sql += ") VALUES (?";
                        for (int j = 0; j < ((ImageScaler) tabbedPane.getComponentAt(i)).getAdditionalColumns().length; j++) {
                            sql += ", ?";
                        }
                        sql += ")";

                        qrv.replaceSql(sql);
                        ps = qrv.getStatement();
                        ps.setLong(1, id);
                        for (int j = 0; j < ((ImageScaler) tabbedPane.getComponentAt(i)).getAdditionalValues().length; j++) {
                            ps.setString(j + 2, ((ImageScaler) tabbedPane.getComponentAt(i)).getAdditionalValues()[j]);
                        }
                        ps.executeUpdate();
                    } else {
                        // When a tab has no extra columns, a row holding only the examinee id is
                        // still inserted.
                        qrv.replaceSql("INSERT INTO examinee_additional (fkexaminee) VALUES (?)");
                        ps = qrv.getStatement();
                        ps.setLong(1, id);
                        ps.executeUpdate();
                    }
                }
            } catch (Exception ex) {
                // A failure stops at the current tab; the examinees stored before it still get
                // their photos sent.
                ex.printStackTrace();
                AppUtil.showError(ex);
                qrv.release();
                // If no examinee was stored, the action ends here; otherwise it goes on to send
                // the photos collected so far.
                if (saved == 0) {
                    ExamAndExamineeActions.hideProgress();
                    return;
                }
            }
            qrv.release();
            
            JSONObject request = new JSONObject();
            // The request carries task code T502 and the array of photo objects, each with
            // examineeCode, shouldDelete set to false, and jpegImage. An empty array is still sent
            // when no tab had a photo.
            request.put("taskCode", "T502");
            request.put("content", content);
            
            HttpRequest req = new HttpRequest(new ImageUploadResponseHandler(this));
            req.setUrl(AppUtil.webServiceUrl);
            // The JSON text is URL-encoded as UTF-8 into the request parameter.
            req.setQueryString("request=" + URLEncoder.encode(request.toString(), "UTF-8"));
            // The upload runs on the shared executor, and its handler hides the progress when the
            // reply arrives.
            AppUtil.executor.execute(req);
            // The views are refreshed right away, without waiting for the upload reply.
            ExamAndExamineeActions.refreshViews(2);
        } catch (Exception ex) {
            // Failures while building or queuing the request are only printed, and the progress is
            // hidden.
            ex.printStackTrace();
            ExamAndExamineeActions.hideProgress();
        }
    }
}
