/*
 * Adds one examinee for each tab of the tabbed pane, where each tab is an ImageScaler form, in
 * three passes. First every tab validates its form, and the first failure names its tab and stops
 * before any query runs. Next, tabs with a typed code are checked against each other and against
 * the examinees table. Then all rows are inserted on one connection: tabs whose isNewManualCode is
 * true get a generated unique code, and each examinee is committed together with its
 * examinee_additional row. Photos of the committed examinees are then sent as one base64 JPEG JSON
 * request to the web service on AppUtil.executor.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class AddExamineeListener implements ActionListener {

    private final JTabbedPane tabbedPane;
    private final PartitionDialog owner;

    AddExamineeListener(JTabbedPane tabbedPane, PartitionDialog owner) {
        this.tabbedPane = tabbedPane;
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ImportResult validation;

        // All tabs are validated before the progress dialog opens, so a form error never leaves
        // progress showing.
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            validation = ((ImageScaler) tabbedPane.getComponentAt(i)).validateForm();

            if (!validation.isSuccess()) {
                JOptionPane.showMessageDialog(owner, "An inconsistency was discovered in '"
                        + tabbedPane.getTitleAt(i) + "' Tab:\n" + validation.getMessage());
                return;
            }
        }

        DatabaseQuery dbQuery;
        // This list collects every typed code already checked, which catches duplicates across
        // tabs. The insert pass also checks generated codes against it.
        ArrayList<String> codes = new ArrayList<>();

        // One tab gives "Adding Examinee...Please wait!" and three tabs give "Adding
        // Examinees...Please wait!".
        ExamAndExamineeActions.showProgressDialog("Processing...", "Adding Examinee"
                + (tabbedPane.getTabCount() > 1 ? "s" : "") + "...Please wait!", owner);

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            // Only tabs with isNewManualCode false are checked here; the rest get a generated code
            // in the insert pass.
            if (!((ImageScaler) tabbedPane.getComponentAt(i)).isNewManualCode()) {
                // Each checked tab opens its own query, which is closed at the end of the
                // iteration or on any early return.
                dbQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt, firstname, lastname FROM "
                        + "examinees WHERE examinee_code = ?");

                if (!dbQuery.isConnected()) {
                    AppUtil.showError(dbQuery.getError());
                    dbQuery.close();
                    ExamAndExamineeActions.hideProgress();
                    return;
                }

                try {
                    // The batch check runs before the database lookup. If tabs A and B both hold
                    // "X1", A passes and is added to codes, and B fails here and is reported as a
                    // duplicate of another tab.
                    if (codes.contains(((ImageScaler) tabbedPane.getComponentAt(i)).getCode())) {
                        dbQuery.close();
                        ExamAndExamineeActions.hideProgress();
                        JOptionPane.showMessageDialog(owner, "An Error was found in '"
                                + tabbedPane.getTitleAt(i) + "' Tab:\n"
                                + "The Code/ID - '" + ((ImageScaler) tabbedPane.getComponentAt(i)).getCode()
                                + "' is also entered in another Tab.\n\nNo change was made.",
                                "Duplicate Examinee Code",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    codes.add(((ImageScaler) tabbedPane.getComponentAt(i))
                            .getCode());
                    dbQuery.getStatement().setString(1, ((ImageScaler) tabbedPane
                            .getComponentAt(i)).getCode());
                    ResultSet cResultSet = dbQuery.getStatement().executeQuery();
                    // COUNT(*) yields a single row. The firstname and lastname values are used
                    // only in the message shown when cnt is above zero.
                    cResultSet.next();
                    int cnt = cResultSet.getInt("cnt");
                    String firstname = cResultSet.getString("firstname");
                    String lastname = cResultSet.getString("lastname");
                    cResultSet.close();

                    if (cnt > 0) {
                        dbQuery.close();
                        ExamAndExamineeActions.hideProgress();
                        JOptionPane.showMessageDialog(owner, "An Error was found in '"
                                + tabbedPane.getTitleAt(i) + "' Tab:\n"
                                + "Another Examinee by name - '" + firstname + " " + lastname
                                + "' has been assigned the Code/ID - '"
                                + ((ImageScaler) tabbedPane.getComponentAt(i))
                                        .getCode() + "'\n\nNo change was made.",
                                "Duplicate Examinee Code",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } catch (Exception cr) {
                    // A failed lookup aborts after hiding progress.
                    cr.printStackTrace();
                    AppUtil.showError(cr);
                    dbQuery.close();
                    ExamAndExamineeActions.hideProgress();
                    return;
                }

                dbQuery.close();
            }
        }

        try {
            JSONArray images = new JSONArray();
            // Only the connection of this query is used; each statement below is prepared on it
            // directly.
            dbQuery = new DatabaseQuery("", false);

            if (!dbQuery.isConnected()) {
                AppUtil.showError(dbQuery.getError());
                ExamAndExamineeActions.hideProgress();
                dbQuery.close();
                return;
            }

            // Auto-commit is turned off so that each examinee's two inserts can be committed
            // together in the loop below.
            dbQuery.getConnection().setAutoCommit(false);
            dbQuery.getConnection().createStatement().execute("START TRANSACTION");
            // This counts examinees whose rows were committed. After a failure it decides whether
            // the photo upload still happens.
            int committed = 0;

            try {
                // Codes generated in this pass are kept here so that two tabs in the same batch
                // cannot receive the same generated code.
                ArrayList<String> autoCodes = new ArrayList<>();

                // One prepared statement is reused for every tab, and its parameters are
                // overwritten on each iteration. RETURN_GENERATED_KEYS lets each new examinee's id
                // be read back, and is_active is always inserted as 1.
                PreparedStatement statement = dbQuery.getConnection().prepareStatement("INSERT"
                        + " INTO examinees (examinee_code, examinee_passcode, "
                        + "firstname, middlename, lastname, dob, gender, time_added, "
                        + "is_active, image, phone, email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, "
                        + "1, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);

                for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                    ImageScaler examineeTab = (ImageScaler) tabbedPane.getComponentAt(i);
                    String code = examineeTab.getCode();

                    if (examineeTab.isNewManualCode()) {
                        // A code is the prefix plus 7 random characters in upper case. It is
                        // regenerated while examineeCodeExists reports it or while it is already
                        // among the generated or typed codes of this batch.
                        code = AppUtil.examineeCodePrefix
                                + AppUtil.randomString(7)
                                        .toUpperCase();

                        while (ExamAndExamineeActions.examineeCodeExists(code)
                                || AppUtil.containsString(code, autoCodes.toArray(new String[0]))
                                || AppUtil.containsString(code, codes.toArray(new String[0]))) {
                            code = AppUtil.examineeCodePrefix
                                    + AppUtil.randomString(7)
                                            .toUpperCase();
                        }

                        autoCodes.add(code);
                    }

                    JSONObject jsonObject = null;

                    // The photo is written to a temporary JPEG, base64-encoded from that file, and
                    // the file is then deleted. The JSON object carries the final code, generated
                    // or typed, so the upload matches the inserted row.
                    if (((ImageScaler) tabbedPane.getComponentAt(i)).getImage() != null) {
                        BufferedImage bufferedImage = ((ImageScaler) tabbedPane
                                .getComponentAt(i)).getImage();
                        File imageFile = Files.createTempFile("sme", ".jpg").toFile();
                        ImageIO.write(bufferedImage, "JPG", imageFile);
                        jsonObject = new JSONObject();
                        jsonObject.put("examineeCode", code);
                        jsonObject.put("shouldDelete", false);
                        jsonObject.put("jpegImage", Base64Codec.encodeFile(
                                imageFile.getAbsolutePath()));
                        imageFile.delete();
                    }

                    statement.setString(1, code);
                    statement.setString(2, examineeTab.getPasscode());
                    // Commas are removed from every name part, so "Smith, Jr" is stored as "Smith
                    // Jr".
                    statement.setString(3, examineeTab.getFirstname().replaceAll("\\,", ""));
                    statement.setString(4, examineeTab.getMiddlename().replaceAll("\\,", ""));
                    statement.setString(5, examineeTab.getLastname().replaceAll("\\,", ""));
                    statement.setString(6, examineeTab.getDateOfBirth());
                    statement.setInt(7, examineeTab.getGender());
                    // Epoch milliseconds do not depend on the Calendar's zone, so this stores the
                    // current Unix time in seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
                    statement.setLong(8, Calendar
                            .getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone))
                            .getTimeInMillis() / 1000);
                    // The image column only flags whether a photo was supplied, 1 or 0; the photo
                    // itself goes in the upload.
                    statement.setInt(9, examineeTab.getImage() != null ? 1 : 0);
                    statement.setString(10, examineeTab.getPhone());
                    statement.setString(11, examineeTab.getEmail().toLowerCase());
                    statement.executeUpdate();
                    // The examinee's generated id is the fkexaminee of its additional row.
                    ResultSet keys = statement.getGeneratedKeys();
                    keys.next();
                    long examineeId = keys.getLong(1);
                    keys.close();

                    // Column names are joined into the SQL text, with one placeholder added per
                    // column after the one for fkexaminee. For columns {"school", "town"} this
                    // builds INSERT INTO examinee_additional (fkexaminee, school, town) VALUES (?,
                    // ?, ?).
                    if (examineeTab.getAdditionalColumns().length > 0) {
                        String query = "INSERT INTO examinee_additional (fkexaminee";

                        for (int j = 0; j < examineeTab.getAdditionalColumns().length; j++) {
                            query += ", " + examineeTab.getAdditionalColumns()[j];
                        }

                        query += ") VALUES (?";

                        for (int j = 0; j < examineeTab.getAdditionalColumns().length; j++) {
                            query += ", ?";
                        }

                        query += ")";

                        PreparedStatement additionalStatement = dbQuery.getConnection()
                                .prepareStatement(query,
                                ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_READ_ONLY);
                        additionalStatement.setLong(1, examineeId);

                        // Values are bound from index 2 because index 1 is fkexaminee. This relies
                        // on getAdditionalValues lining up with getAdditionalColumns index for
                        // index.
                        for (int j = 0; j < examineeTab.getAdditionalValues().length; j++) {
                            additionalStatement.setString(j + 2, examineeTab.getAdditionalValues()[j]);
                        }

                        additionalStatement.executeUpdate();
                    } else {
                        // Even with no extra columns a row holding only fkexaminee is inserted, so
                        // each inserted examinee gets an examinee_additional row.
                        PreparedStatement additionalStatement = dbQuery.getConnection()
                                .prepareStatement("INSERT"
                                + " INTO examinee_additional (fkexaminee) VALUES"
                                + " (?)", ResultSet.TYPE_SCROLL_INSENSITIVE,
                                        ResultSet.CONCUR_READ_ONLY);
                        additionalStatement.setLong(1, examineeId);
                        additionalStatement.executeUpdate();
                    }

                    // Committing per examinee means a later failure rolls back only the rows of
                    // the tab that failed.
                    dbQuery.getConnection().commit();
                    ++committed;

                    // Only the photos of committed examinees are uploaded.
                    if (jsonObject != null) {
                        images.put(jsonObject);
                    }
                }

                // The final commits close the transaction, and auto-commit is restored before the
                // connection is released.
                dbQuery.getConnection().commit();
                dbQuery.getConnection().createStatement().execute("COMMIT");
                dbQuery.getConnection().setAutoCommit(true);

                dbQuery.close();
            } catch (Exception cr) {
                cr.printStackTrace();
                AppUtil.showError(cr);

                try {
                    // The rollback, the explicit ROLLBACK and the restore of auto-commit sit in
                    // their own try, so a failed rollback still restores auto-commit.
                    dbQuery.getConnection().rollback();
                    dbQuery.getConnection().createStatement().execute("ROLLBACK");
                    dbQuery.getConnection().setAutoCommit(true);
                } catch (Exception ex) {
                    dbQuery.getConnection().setAutoCommit(true);
                }

                dbQuery.close();

                // Examinees committed before the failure still get their photos and the views.
                if (committed == 0) {
                    ExamAndExamineeActions.hideProgress();
                    return;
                }
            }

            // The request is sent even when no tab had a photo, in which case content is an empty
            // array.
            JSONObject request = new JSONObject();
            request.put("taskCode", "T502");
            request.put("content", images);

            HttpRequest requestTask = new HttpRequest(new ImageSaveResultHandler(
                    this, owner));
            requestTask.setUrl(AppUtil.webServiceUrl);
            // The whole JSON document is URL-encoded into the single request parameter of the
            // query string.
            requestTask.setQueryString("request=" + URLEncoder.encode(request.toString(), "UTF-8"));
            // The upload runs on the executor. Progress stays visible and the examinee views are
            // refreshed, leaving the rest to ImageSaveResultHandler.
            AppUtil.executor.execute(requestTask);
            ExamAndExamineeActions.refreshViews(2);
        } catch (Exception ex) {
            // A failure before the transaction starts, or while building or sending the request,
            // hides progress here.
            ex.printStackTrace();
            AppUtil.showError(ex);
            ExamAndExamineeActions.hideProgress();
        }
    }
}
