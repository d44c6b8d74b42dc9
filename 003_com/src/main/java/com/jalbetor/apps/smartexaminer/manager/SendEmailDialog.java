/*
 * Builds the dialog for mailing an exam's examinees. It first assembles the fields usable as
 * placeholders in a mail, twelve fixed ones plus one for each matching row of examinee_fieldnames,
 * then creates the editor and sending pages, links them as neighbours and stacks them as cards.
 * The field list is complete before the pages are built, and getFields hands out a new array of it
 * on each call.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.CardLayout;
import java.sql.ResultSet;
import java.util.ArrayList;

public final class SendEmailDialog extends PartitionDialog {

    private MailEditorPanel editor;
    private SendingPanel sendPanel;

    /**
     * Codes already drawn for database fields, used to keep each drawn code distinct.
     */
    private ArrayList usedFieldNames = new ArrayList();
    /**
     * Fields in insertion order: the fixed ones first, then the database ones.
     */
    private ArrayList fields = new ArrayList();

    public SendEmailDialog(ExamRecord host) {
        super(AppUtil.mainFrame, "Send Email to Examinees on the Exam - \"" + host + "\"", true, 900, 600);

        // Each fixed field is marked required and given an upper-case code.
        fields.add(new MappingField("examinee_code", "Examinee Code/ID", true, "ECODE", DataType.TEXT));
        fields.add(new MappingField("examinee_passcode", "Examinee Passcode", true, "EPASS", DataType.TEXT));
        fields.add(new MappingField("firstname", "Firstname", true, "FIRSTNAME", DataType.TEXT));
        fields.add(new MappingField("middlename", "Middlename", true, "MIDDLENAME", DataType.TEXT));
        fields.add(new MappingField("lastname", "Lastname", true, "LASTNAME", DataType.TEXT));
        fields.add(new MappingField("dob", "Date of Birth", true, "DOB", DataType.TEXT));
        fields.add(new MappingField("gender", "Gender", true, "GENDER", DataType.TEXT));
        fields.add(new MappingField("phone", "Phone Number", true, "PHONE", DataType.TEXT));
        fields.add(new MappingField("email", "Email Address", true, "EMAIL", DataType.TEXT));
        fields.add(new MappingField("exam_score", "Exam Score", true, "ESCORE", DataType.DECIMAL));
        fields.add(new MappingField("max_score", "Maximum Score", true, "MAXSCORE", DataType.DECIMAL));
        fields.add(new MappingField("exam_date", "Examinee's Exam Date/Time", true, "EDATE", DataType.TEXT));

        // Each row with on_default_table = 0 adds a field that is not required, with its column
        // and display names from the row.
        DatabaseQuery query = new DatabaseQuery("SELECT field_name, column_name, data_type FROM examinee_fieldnames WHERE on_default_table = 0");
        if (query.isConnected()) {
            try {
                ResultSet result = query.getStatement().executeQuery();
                while (result.next()) {
                    String fieldName;
                    // Draws random four-character upper-case codes until one is not already in
                    // usedFieldNames; the loop body is empty because the header does all the work.
                    for (fieldName = AppUtil.randomString(4).toUpperCase();
                            AppUtil.containsString(fieldName, (String[]) usedFieldNames.toArray(new String[0]));
                            fieldName = AppUtil.randomString(4).toUpperCase()) {
                    }
                    usedFieldNames.add(fieldName);
                    // The field type comes from the row's data_type name through
                    // DataType.fromName.
                    fields.add(new MappingField(result.getString("column_name"), result.getString("field_name"), false, fieldName, DataType.fromName(result.getString("data_type"))));
                }
                result.close();
            } catch (Exception e) {
                // A failure stops adding database fields; the dialog still opens with the fields
                // gathered so far.
                e.printStackTrace();
            }
        } else {
            AppUtil.showError(query.getError());
        }
        query.close();

        // Initialize the editor form panel
        editor = new MailEditorPanel(this, host);

        // Initialize the Send Panel
        sendPanel = new SendingPanel(this, host);

        // Assign pages adjacent to each other pages
        editor.setAdjacentPages(null, sendPanel);
        // The editor gets null and sendPanel as its neighbours, and sendPanel gets editor and
        // null.
        sendPanel.setAdjacentPages(editor, null);

        // The inherited contentPanel is emptied and turned into a card stack. CardLayout shows the
        // first card added, editCard, at the start.
        contentPanel.removeAll();
        contentPanel.setBorder(null);
        contentPanel.setLayout(new CardLayout());

        // Add the pages to the CardLayout managed dialog contentPanel
        contentPanel.add(editor, "editCard");
        contentPanel.add(sendPanel, "sendCard");

        // Clears AppUtil.sendDialogOpen once the dialog closes.
        addWindowListener(new SendEmailWindowListener(this));
    }

    /**
     * The cast is needed because toArray on a raw ArrayList is typed as Object[], though the array
     * passed makes the result a MappingField[].
     */
    public final MappingField[] getFields() {
        return (MappingField[]) fields.toArray(new MappingField[0]);
    }
}
