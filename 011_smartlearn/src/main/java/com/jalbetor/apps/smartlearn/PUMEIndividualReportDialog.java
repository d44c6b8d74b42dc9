/*
 * Shows one exam report in a dialog: header rows built from values the passed report model already
 * holds, above a table of per-subject results read from the SQLite database. The constructor lays
 * out the panels and calls showDialog only after every component is added. The table's inner model
 * runs its query once, in its own constructor, and keeps the rows in a list. If the connection is
 * missing or reading fails, the list is left empty, so the table shows no rows instead of a
 * partial set.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.sql.ResultSet;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class PUMEIndividualReportDialog extends NewDefaultDialog {
    private JPanel panel;
    private JPanel topPanel;
    private JPanel centerPanel;
    
    public PUMEIndividualReportDialog(Window parent, PUMEReportsTableModel model) {
        super(parent, "PUME Report for Report " + model.getSerialNumber(), true, 700, 500);
        
        partition(1);
        
        panel = new JPanel(new BorderLayout(0, 20));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        // The first partition gets a BorderLayout with panel as its only child, so the label grid
        // and table fill the dialog body.
        getFirstPartition().setLayout(new BorderLayout());
        getFirstPartition().setBorder(null);
        getFirstPartition().add(panel);
        
        topPanel = new JPanel(new GridBagLayout());
        
        // pos is passed as the first grid coordinate for a label and its value and is incremented
        // only after the value is placed, so each pair shares one pos value. The second
        // coordinate, 0 or 1, separates label from value, and only the value gets a weight of 1.
        int pos = 0;
        Util.addToGrid(Util.boldLabel(new JLabel("Exam Date: ")), pos, 0, 1, 1, 0, 0, topPanel);
        Util.addToGrid(new JLabel(model.getExamDate()), pos ++, 1, 1, 1, 1, 0, topPanel);
        
        Util.addToGrid(Util.boldLabel(new JLabel("Exam Start Time: ")), pos, 0, 1, 1, 0, 0, topPanel);
        Util.addToGrid(new JLabel(model.getStartTime()), pos ++, 1, 1, 1, 1, 0, topPanel);
        
        Util.addToGrid(Util.boldLabel(new JLabel("Exam End Time: ")), pos, 0, 1, 1, 0, 0, topPanel);
        Util.addToGrid(new JLabel(model.getEndTime()), pos ++, 1, 1, 1, 1, 0, topPanel);
        
        Util.addToGrid(Util.boldLabel(new JLabel("Time Allowed: ")), pos, 0, 1, 1, 0, 0, topPanel);
        Util.addToGrid(new JLabel(model.getTimeAllowed()), pos ++, 1, 1, 1, 1, 0, topPanel);
        
        Util.addToGrid(Util.boldLabel(new JLabel("Time Used: ")), pos, 0, 1, 1, 0, 0, topPanel);
        Util.addToGrid(new JLabel(model.getTimeUsed()), pos ++, 1, 1, 1, 1, 0, topPanel);
        
        Util.addToGrid(Util.boldLabel(new JLabel("Total Number of Questions: ")), pos, 0, 1, 1, 0, 0, topPanel);
        // Appending "" turns the numeric total into the String that JLabel needs.
        Util.addToGrid(new JLabel(model.getTotalQuestions() + ""), pos ++, 1, 1, 1, 1, 0, topPanel);
        
        Util.addToGrid(Util.boldLabel(new JLabel("Total Score: ")), pos, 0, 1, 1, 0, 0, topPanel);
        Util.addToGrid(new JLabel(model.getTotalScore() + ""), pos ++, 1, 1, 1, 1, 0, topPanel);
        
        centerPanel = new JPanel(new BorderLayout(0, 10));
        centerPanel.add(new CommonView.PanelTitle("Subject Score Distribution"), BorderLayout.NORTH);
        
        // Building the model runs the database query at this point, on the thread that constructs
        // the dialog.
        JTable table = new JTable(new DetailsPackModel(model.getReportID()));
        table.setRowSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Object.class, new Util.MyTableRenderer());
        // This renderer right-aligns columns 1 to 5, because getColumnClass reports Number for
        // every column except the first.
        table.setDefaultRenderer(Number.class, new Util.MyTableRenderer(Util.Alignment.RIGHT));
        centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        
        panel.add(topPanel, BorderLayout.NORTH);
        panel.add(centerPanel, BorderLayout.CENTER);
        
        showDialog();
    }
    
    /**
     * Read-only table model that holds one Data row per subject_reports record for the given
     * report.
     */
    private class DetailsPackModel extends AbstractTableModel {
        private String [] headers = { "Subject", "Question Count", "Answered", "Unanswered", "Skipped", "Score"};
        
        private LinkedList <Data> dataPack = new LinkedList <Data>();
        
        public DetailsPackModel(int reportID) {
            // The table name includes the loaded profile ID, so profile 3 reads
            // profile_3_subject_reports. The rows are filtered to the report whose ID was passed
            // in.
            Query q = new Query("SELECT * FROM profile_" + Util.loadedProfileID + "_subject_reports WHERE fkprofile_report = " + reportID, Util.PUMESQLitePath);
            
            if (q.isConnected()) {
                try {
                    ResultSet rs = q.getPS().executeQuery();
                    
                    while (rs.next()) {
                        Data data = new Data();
                        
                        data.id = rs.getInt("id");
                        data.answered = rs.getInt("answered_count");
                        data.unanswered = rs.getInt("unanswered_count");
                        data.questionCount = rs.getInt("question_count");
                        data.skipped = rs.getInt("skipped_count");
                        data.score = rs.getInt("score");
                        data.subject = rs.getString("subject");
                        dataPack.add(data);
                    }
                    
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing after a failure drops any rows already read, so the table shows
                    // nothing instead of a partial list.
                    dataPack.clear();
                }
            } else {
                dataPack.clear();
            }
            
            // Runs on both the connected and unconnected paths, after the result set is closed or
            // the exception is handled.
            q.disconnect();
            
            fireTableDataChanged();
        }
        
        @Override
        public int getColumnCount() { return headers.length; }
        
        public String getColumnName(int column) { return headers[column]; }

        @Override
        public Class <?> getColumnClass(int columnIndex) {
            // Column 0 keeps AbstractTableModel's default class of Object, so it uses the default
            // left-side renderer.
            if (columnIndex == 0) {
                return super.getColumnClass(columnIndex);
            }
            
            return Number.class;
        }

        @Override
        public int getRowCount() {
            return dataPack.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // LinkedList.get walks the list from one end, so each cell lookup costs time
            // proportional to the row index.
            Data data = dataPack.get(row);
            switch (col) {
            case 0 :
                return data.subject;
            case 1 :
                return data.questionCount;
            case 2 :
                return data.answered;
            case 3 :
                return data.unanswered;
            case 4 :
                return data.skipped;
            }
            
            // Column 5 and any other index not matched above fall through to the score. For
            // example, col 5 returns data.score.
            return data.score;
        }
        
        /**
         * One row of subject_reports. id is read from the query but no column returns it.
         */
        private class Data {
            private int    id;
            private String subject;
            private int    questionCount;
            private int    answered;
            private int    unanswered;
            private int    skipped;
            private int    score;
        }
    }
}
