/*
 * Modal report window: the top partition shows the report query's rows in a table, and the bottom
 * one shows the row count and four actions. The PDF and Excel buttons export the table directly
 * under the title Custom Report. Customize opens a second dialog for a title and up to three
 * custom fields, exported through PdfExportListener2 or ExcelExportListener. Add to Group loads
 * the group list and hands the choice to AddToGroupListener. The table model holds an open result
 * set that ReportWindowListener releases when the window closes.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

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
import javax.swing.table.TableColumn;

public final class ReportViewFrame extends PartitionDialog
        implements ActionListener {
    
    /**
     * Column definitions the table model reads for names, image and format handling; index i
     * matches table column i.
     */
    ImportField[] columns;
    
    /**
     * SQL that the table model runs once, when it is created.
     */
    String query;
    
    private JButton pdfButton;
    
    private JButton excelButton;
    
    private JButton customizeButton;
    
    private JButton addToGroupButton;
    
    private JTable table;
    
    /**
     * Shared with the export and group listeners, which read its rows.
     */
    ReportTableModel tableModel;
    
    /**
     * Updated by the table model each time it counts rows.
     */
    JLabel countLabel;
    
    public ReportViewFrame(ImportField[] columns,
            String query, boolean showImages) {
        super(AppUtil.mainFrame, "Report View", true, 900, 600);
        setPartitions(2);
        this.columns = columns;
        this.query = query;
        firstPanel.setLayout(new BorderLayout());
        countLabel = new JLabel("0 on list.");
        // columns, query and countLabel must already be set here, because the model runs the query
        // in its constructor and writes to countLabel.
        tableModel = new ReportTableModel(this);
        table = new JTable(tableModel);
        int rowHeight = table.getRowHeight();
        // The renderer's autoSize flag is showImages; when that is off, the renderer grows each
        // row to fit wrapped text, never below the default row height.
        table.setDefaultRenderer(Object.class,
                new WrappingCellRenderer(this, showImages, rowHeight));
        JScrollPane pane = AppUtil.styleScrollPane(new JScrollPane(table));
        firstPanel.add(pane);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        if (showImages) {
            // Image mode fixes every row height and the first column's width at 256 pixels.
            table.setRowHeight(256);
            TableColumn column;
            (column = table.getColumnModel().getColumn(0))
                    .setPreferredWidth(256);
            column.setMaxWidth(256);
            column.setMinWidth(256);
        }
        pdfButton = new JButton("Generate Report in PDF");
        pdfButton.addActionListener(this);
        excelButton = new JButton("Generate Report in Excel");
        excelButton.addActionListener(this);
        customizeButton = new JButton("Customize Report");
        customizeButton.addActionListener(this);
        addToGroupButton = new JButton("Add All Examinees to Group");
        addToGroupButton.addActionListener(this);
        this.secondPanel.add(countLabel);
        this.secondPanel.add(new JLabel("     "));
        this.secondPanel.add(pdfButton);
        this.secondPanel.add(excelButton);
        this.secondPanel.add(customizeButton);
        this.secondPanel.add(addToGroupButton);
        // Closes the table model's result set and query when the window closes.
        addWindowListener(new ReportWindowListener(this));
        showDialog();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == pdfButton) {
            // Direct exports use a fixed title and pass null for custom fields.
            ExamAndExamineeActions.generateReport(this, tableModel,
                    "Custom Report", ExportFormat.PDF, null);
        } else if (event.getSource() == excelButton) {
            ExamAndExamineeActions.generateReport(this, tableModel,
                    "Custom Report", ExportFormat.EXCEL, null);
        } else if (event.getSource() == customizeButton) {
            // The customizing dialog holds a title area, three CustomFieldPanel rows and its own
            // PDF and Excel buttons; each button's listener disposes this dialog before exporting.
            PartitionDialog dialog = new PartitionDialog(this,
                    "Customize Report", true, 550, 470);
            dialog.setMinimumSize(new Dimension(550, 470));
            dialog.setPartitions(2);
            JTextArea titleArea = new JTextArea();
            titleArea.setLineWrap(true);
            titleArea.setWrapStyleWord(true);
            JScrollPane titleBox = AppUtil.styleScrollPane(new JScrollPane(titleArea));
            titleBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            titleBox.setBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(
                                    TitledPanel.BORDER_COLOR),
                            "Report Title"));
            JPanel panel;
            (panel = dialog.getFirstPanel()).setLayout(
                    new BoxLayout(panel, BoxLayout.PAGE_AXIS));
            panel.add(titleBox);
            panel.add(Box.createVerticalStrut(20));
            CustomFieldPanel[] fieldRows = new CustomFieldPanel[3];
            for (int i = 0; i < fieldRows.length; i++) {
                fieldRows[i] = new CustomFieldPanel(this);
                panel.add(fieldRows[i]);
            }
            // Glue takes the spare height so the rows stay at the top.
            panel.add(Box.createVerticalGlue());
            // These locals shadow the frame's buttons and belong only to the customize dialog.
            JButton pdfButton;
            (pdfButton = new JButton("Generate Report in PDF"))
                    .addActionListener(new PdfExportListener2(this, fieldRows,
                            dialog, titleArea));
            dialog.getSecondPanel().add(pdfButton);
            JButton excelButton;
            (excelButton = new JButton("Generate Report in Excel"))
                    .addActionListener(new ExcelExportListener(this, fieldRows,
                            dialog, titleArea));
            dialog.getSecondPanel().add(excelButton);
            dialog.setResizable(true);
            dialog.showDialog();
        } else if (event.getSource() == addToGroupButton) {
            // Checked first so no group query runs for an empty list.
            if (tableModel.getRowCount() == 0) {
                JOptionPane.showMessageDialog(this, "The list is empty.");
                return;
            }
            List<LabeledValue> values = new ArrayList<>();
            DatabaseQuery query = new DatabaseQuery(
                    GroupManagerPanel2.groupListQuery);
            if (query.isConnected()) {
                try {
                    ResultSet result = query.getStatement().executeQuery();
                    while (result.next()) {
                        // Admins see the owner's full name, upper-cased, after each group name,
                        // while others see the name alone; the id becomes the value
                        // AddToGroupListener reads.
                        values.add(new LabeledValue(result.getString("name")
                                + (CurrentUser.isAdmin() ? " [Owner: " + result
                                        .getString("fullname").toUpperCase()
                                        + "]" : ""),
                                result.getInt("id")));
                    }
                    result.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // On failure the error is shown and the list stays empty, but the chooser still
                // opens.
                AppUtil.showError(query.getError());
            }
            // Released whether or not the connection succeeded.
            query.release();
            ExamineeListDialog dialog = new ExamineeListDialog(
                    new AddToGroupListener(this), this,
                    "Choose the Group to add the Examinees",
                    values);
            dialog.showDialog();
        }
    }
}
