/*
 * Handles the web service's reply to an image upload started by ImageLinkWorker. A failed
 * transport result, or a JSON reply with status false, is logged and reported through the worker's
 * finish. Otherwise every uploaded examinee code is marked in the database as having an image, a
 * data event is fired for them and a success count is reported. Each path ends in exactly one
 * finish call on the worker.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;

import org.bridj.util.StringUtils;
import org.json.me.JSONObject;

final class ServerResponseHandler implements ResultListener2 {
    private ImageLinkWorker worker;
    /**
     * Codes whose images were processed and sent; these are the rows flagged on success.
     */
    private final ArrayList examineeCodes;

    ServerResponseHandler(ImageLinkWorker worker, ArrayList examineeCodes) {
        this.worker = worker;
        this.examineeCodes = examineeCodes;
    }

    @Override
    public final void onResult(ImportResult response) {
        if (!response.isSuccess()) {
            worker.report(new LabeledValue("\nAn error was discovered while communicating with the server:\n" + response.getMessage(), 3));
            worker.finish(new ImportResult(false, response.getMessage(), "Server Communication Error"));
            return;
        }
        try {
            // The reply body arrives as the result's message; non-JSON text or a missing status
            // key throws and ends in the parse-error branch.
            JSONObject json = new JSONObject(response.getMessage());
            if (json.getBoolean("status") == false) {
                worker.report(new LabeledValue("\nThe server was unable to process the request:\n" + response.getMessage(), 3));
                worker.finish(new ImportResult(false, response.getMessage(), "Server Processing Error"));
                return;
            }
            String[] codes = (String[]) examineeCodes.toArray(new String[0]);
            // Keeps the IN list non-empty so the statement stays valid SQL.
            if (codes.length == 0) {
                codes = new String[]{""};
            }
            String[] marks = new String[codes.length];
            Arrays.fill(marks, "?");
            // One placeholder per code, bound in order below starting at index 1.
            DatabaseQuery query = new DatabaseQuery("UPDATE examinees SET image = 1 WHERE examinee_code IN (" + StringUtils.implode(marks, ",") + ")");
            if (!query.isPrepared()) {
                worker.report(new LabeledValue("\nUnable to connect to database to process server returned data.\n", 3));
                worker.finish(new ImportResult(false, "Unable to connect to database to process server returned data.", "Database Connection Failed"));
                return;
            }
            PreparedStatement statement = query.getStatement();
            for (int i = 0; i < codes.length; i++) {
                statement.setString(i + 1, codes[i]);
            }
            statement.executeUpdate();
            worker.report(new LabeledValue("\n\n" + "PROCESS COMPLETED SUCCESSFULLY!!!", 3));
            // Tells listeners that the image column changed for these codes.
            ExamAndExamineeActions.fireDataEvent(2, ColumnKind.IMAGE, examineeCodes);
            // Exactly one code gets the singular wording; e.g. 5 codes give the plural wording
            // with the count 5.
            worker.finish(new ImportResult(true, (examineeCodes.size() == 1) ? "1 image was successfully processed and linked" : (String.valueOf(examineeCodes.size()) + " images where successfully processed and linked"), "Done"));
        } catch (Exception e) {
            e.printStackTrace();
            worker.report(new LabeledValue("\nAn error was discovered while parsing returned data from the server:\n" + e.getMessage(), 3));
            // SQL errors from binding or the update also land here and are reported under the
            // Parse Error title.
            worker.finish(new ImportResult(false, e.getMessage(), "Parse Error"));
        }
    }
}
