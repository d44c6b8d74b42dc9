/*
 * Modal dialog that lists the rows of the connection_log table through ConnectionLogTableModel. A
 * side column of buttons deletes the selected log, clears every log or exports a PDF report. The
 * constructor builds the whole layout and shows the dialog last. The model, TableMouseListener and
 * LogsWindowListener reach back into this dialog through its package fields and through the
 * enable, disable and count methods. After either kind of delete, the model reloads every row with
 * loadAll.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public final class ConnectionLogsDialog extends PartitionDialog implements ActionListener {
    private JButton deleteSelectedButton;
    private JButton deleteAllButton;
    private JButton reportButton;
    private JButton gotoExamineeButton;
    /**
     * The table and model are package-visible so the mouse and window listeners can read them
     * directly.
     */
    JTable logTable;
    ConnectionLogTableModel logModel;
    private JPanel contentPanel;
    private JPanel buttonPanel;
    private JLabel countLabel;
    
    public ConnectionLogsDialog() {
        super(AppUtil.mainFrame, "Connection Logs", true, 950, 500);
        // With a single partition, firstPanel is the only content area, and it holds everything
        // below.
        this.setPartitions(1);
        this.addWindowListener(new LogsWindowListener(this));
        this.contentPanel = new JPanel(new BorderLayout(10, 0));
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.firstPanel.setLayout(new BorderLayout());
        this.firstPanel.setBorder(null);
        this.firstPanel.add(this.contentPanel);
        this.deleteSelectedButton = new JButton("Delete Selected");
        this.deleteAllButton = new JButton("Delete All");
        this.gotoExamineeButton = new JButton("Go to Examinee");
        this.reportButton = new JButton("Generate Report");
        this.deleteSelectedButton.addActionListener(this);
        this.deleteAllButton.addActionListener(this);
        this.gotoExamineeButton.addActionListener(this);
        this.reportButton.addActionListener(this);
        final ConnectionLogsDialog dialog = this;
        this.countLabel = new JLabel("0 on list.");
        this.logModel = new ConnectionLogTableModel(dialog);
        this.logTable = new JTable(this.logModel);
        // Rows are 70 pixels tall so that multi-line text-area cells have room.
        this.logTable.setRowHeight(70);
        this.logTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Cells whose column class is JTextArea get the text-area renderer, and every other class
        // falls back to the aligned renderer.
        this.logTable.setDefaultRenderer(JTextArea.class, new TextAreaCellRenderer());
        this.logTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
        this.logTable.addMouseListener(new TableMouseListener(dialog));
        final TableColumn column;
        (column = this.logTable.getColumnModel().getColumn(5)).setMinWidth(150);
        column.setPreferredWidth(220);
        (this.buttonPanel = new ButtonPanel(this)).setLayout(new BoxLayout(this.buttonPanel, BoxLayout.PAGE_AXIS));
        // Each button takes the panel's preferred width (120) and its own natural height. Minimum
        // and maximum are pinned to the same size so BoxLayout neither stretches nor shrinks it.
        // The other buttons copy this size so the column lines up.
        this.deleteSelectedButton.setPreferredSize(new Dimension(this.buttonPanel.getPreferredSize().width, this.deleteSelectedButton.getPreferredSize().height));
        this.deleteSelectedButton.setMinimumSize(this.deleteSelectedButton.getPreferredSize());
        this.deleteSelectedButton.setMaximumSize(this.deleteSelectedButton.getPreferredSize());
        this.deleteAllButton.setPreferredSize(this.deleteSelectedButton.getPreferredSize());
        this.deleteAllButton.setMinimumSize(this.deleteSelectedButton.getPreferredSize());
        this.deleteAllButton.setMaximumSize(this.deleteSelectedButton.getPreferredSize());
        this.gotoExamineeButton.setPreferredSize(this.deleteSelectedButton.getPreferredSize());
        this.gotoExamineeButton.setMinimumSize(this.deleteSelectedButton.getPreferredSize());
        this.gotoExamineeButton.setMaximumSize(this.deleteSelectedButton.getPreferredSize());
        this.reportButton.setPreferredSize(this.deleteSelectedButton.getPreferredSize());
        this.reportButton.setMinimumSize(this.deleteSelectedButton.getPreferredSize());
        this.reportButton.setMaximumSize(this.deleteSelectedButton.getPreferredSize());
        this.buttonPanel.add(this.deleteSelectedButton);
        this.buttonPanel.add(Box.createVerticalStrut(5));
        this.buttonPanel.add(this.deleteAllButton);
        this.buttonPanel.add(Box.createVerticalStrut(5));
        this.buttonPanel.add(this.reportButton);
        // The glue takes the spare height, pushing the count label to the bottom of the column.
        this.buttonPanel.add(Box.createVerticalGlue());
        this.buttonPanel.add(this.countLabel);
        this.contentPanel.add(new JScrollPane(this.logTable), "Center");
        this.contentPanel.add(this.buttonPanel, "East");
        // The dialog is shown only after every component has been added.
        this.showDialog();
    }
    
    public final void enableDeleteSelected() {
        this.deleteSelectedButton.setEnabled(true);
    }
    
    public final void disableDeleteSelected() {
        this.deleteSelectedButton.setEnabled(false);
    }
    
    /**
     * A count of 3, for example, becomes "3 on list."
     */
    public final void updateRecordCount(final int count) {
        this.countLabel.setText(count + " on list.");
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (e.getSource() == this.reportButton) {
            ExamAndExamineeActions.generateReport(this, this.logModel, "Connections Log Report", ExportFormat.PDF, null);
        }
        else if (e.getSource() == this.deleteSelectedButton) {
            // Only YES continues; NO, CANCEL or closing the box leaves the logs untouched.
            if (JOptionPane.showConfirmDialog(this, "Are you certain you want to delete the selected log?", "Confirm Delete log", JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            DatabaseQuery db;
            // The row deleted is the one whose id the model reports as current. If prepare fails,
            // a database error is shown. In every case the query is closed and the list reloaded.
            if ((db = new DatabaseQuery("DELETE FROM connection_log WHERE id = " + this.logModel.currentId())).prepare()) {
                try {
                    db.getStatement().executeUpdate();
                }
                catch (Exception x) {
                    // An execution error is only printed, and the list is still reloaded
                    // afterwards.
                    x.printStackTrace();
                }
            }
            else {
                AppUtil.showDatabaseError();
            }
            db.close();
            this.logModel.loadAll();
        }
        else if (e.getSource() == this.deleteAllButton) {
            if (JOptionPane.showConfirmDialog(this, "Are you certain you want to clear all logs?", "Confirm Delete All", JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            // The model's open results are released before the table is truncated, and loadAll
            // opens fresh ones afterwards.
            this.logModel.closeResults();
            DatabaseQuery db;
            if ((db = new DatabaseQuery("TRUNCATE TABLE connection_log")).prepare()) {
                try {
                    db.getStatement().executeUpdate();
                }
                catch (Exception x) {
                    x.printStackTrace();
                }
            }
            else {
                AppUtil.showDatabaseError();
            }
            db.close();
            this.logModel.loadAll();
        }
    }

    /** The height a text-area cell needs for its text (RowHeightRenderer). */
    final int textAreaHeight(JTextArea textArea) {
        return textArea.getPreferredSize().height;
    }
}
