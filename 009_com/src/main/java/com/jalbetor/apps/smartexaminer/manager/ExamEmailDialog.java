/*
 * Builds the dialog for emailing an exam's examinees, starting with the list of fields that can be
 * placed in a message. The list holds twelve fixed examinee columns, plus one entry per row of
 * examinee_fieldnames whose on_default_table is 0. The list is complete before the editing panel
 * and the sending panel are constructed with this dialog. The two panels are then linked as
 * neighbors and stacked as cards in the content panel.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.CardLayout;
import java.sql.ResultSet;
import java.util.ArrayList;

public final class ExamEmailDialog extends PartitionDialog
{
    private EmailService editPanel;
    
    private EmailSendingPanel sendPanel;
    
    /**
     * Holds only the codes generated for custom fields; the fixed codes such as ECODE are not
     * added to it.
     */
    private ArrayList usedCodes;
    
    private ArrayList fieldDefinitions;
    
    public ExamEmailDialog(final ExamRecord examRecord) {
        super(AppUtil.mainFrame, "Send Email to Examinees on the Exam - \"" + examRecord + "\"", true, 900, 600);
        this.usedCodes = new ArrayList();
        this.fieldDefinitions = new ArrayList();
        this.fieldDefinitions.add(new ImportField("examinee_code", "Examinee Code/ID", true, "ECODE", FieldTypes.TEXT));
        this.fieldDefinitions.add(new ImportField("examinee_passcode", "Examinee Passcode", true, "EPASS", FieldTypes.TEXT));
        this.fieldDefinitions.add(new ImportField("firstname", "Firstname", true, "FIRSTNAME", FieldTypes.TEXT));
        this.fieldDefinitions.add(new ImportField("middlename", "Middlename", true, "MIDDLENAME", FieldTypes.TEXT));
        this.fieldDefinitions.add(new ImportField("lastname", "Lastname", true, "LASTNAME", FieldTypes.TEXT));
        this.fieldDefinitions.add(new ImportField("dob", "Date of Birth", true, "DOB", FieldTypes.TEXT));
        this.fieldDefinitions.add(new ImportField("gender", "Gender", true, "GENDER", FieldTypes.TEXT));
        this.fieldDefinitions.add(new ImportField("phone", "Phone Number", true, "PHONE", FieldTypes.TEXT));
        this.fieldDefinitions.add(new ImportField("email", "Email Address", true, "EMAIL", FieldTypes.TEXT));
        this.fieldDefinitions.add(new ImportField("exam_score", "Exam Score", true, "ESCORE", FieldTypes.DECIMAL));
        this.fieldDefinitions.add(new ImportField("max_score", "Maximum Score", true, "MAXSCORE", FieldTypes.DECIMAL));
        this.fieldDefinitions.add(new ImportField("exam_date", "Examinee's Exam Date/Time", true, "EDATE", FieldTypes.TEXT));
        final DatabaseQuery query = new DatabaseQuery("SELECT field_name, column_name, data_type FROM examinee_fieldnames WHERE on_default_table = 0");
        if (query.isConnected()) {
            try {
                final ResultSet result = query.getStatement().executeQuery();
                while (result.next()) {
                    // pick a random placeholder code that is not already in use
                    String code;
                    // Draws new four-character upper-case codes until containsString finds no
                    // match among earlier generated codes, rebuilding the array on every try.
                    for (code = AppUtil.randomString(4).toUpperCase(); AppUtil.containsString(code, (String[]) this.usedCodes.toArray(new String[0])); code = AppUtil.randomString(4).toUpperCase()) {}
                    this.usedCodes.add(code);
                    // Custom fields pass false where the fixed fields pass true, and their type is
                    // converted from the stored data_type string.
                    this.fieldDefinitions.add(new ImportField(result.getString("column_name"), result.getString("field_name"), false, code, AppUtil.toColumnType(result.getString("data_type"))));
                }
                result.close();
            }
            catch (Exception ex) {
                // An exception ends the loop, but fields already added stay and construction goes
                // on.
                ex.printStackTrace();
            }
        }
        else {
            // Without a connection, only the twelve fixed fields remain.
            AppUtil.showError(query.getError());
        }
        // Runs on both the connected and failed paths.
        query.close();
        this.editPanel = new EmailService(this, examRecord);
        this.sendPanel = new EmailSendingPanel(this, examRecord);
        // Editing has no previous panel and sending as next; sending mirrors this, with editing as
        // previous and nothing after.
        this.editPanel.setNeighbors(null, this.sendPanel);
        this.sendPanel.setNeighbors(this.editPanel, null);
        // Existing children and the border are cleared; the first card added, editCard, is the one
        // CardLayout shows first.
        this.contentPanel.removeAll();
        this.contentPanel.setBorder(null);
        this.contentPanel.setLayout(new CardLayout());
        this.contentPanel.add(this.editPanel, "editCard");
        this.contentPanel.add(this.sendPanel, "sendCard");
        this.addWindowListener(new ExamEmailWindowListener(this));
    }
    
    /**
     * Each call returns a new array, so changing it leaves the list untouched; getFields returns
     * the same contents.
     */
    public final ImportField[] getFieldDefinitions() {
        return (ImportField[]) this.fieldDefinitions.toArray(new ImportField[0]);
    }

    /** The examinee fields that can be placed in a message. */
    final ImportField[] getFields() {
        return (ImportField[]) this.fieldDefinitions.toArray(new ImportField[0]);
    }
}
