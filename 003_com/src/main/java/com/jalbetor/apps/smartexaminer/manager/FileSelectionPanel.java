/*
 * First wizard page of the examinee import. The user picks an Excel or delimited text file, sets
 * the import options, and sees the fields of the file's first or second line in a preview table.
 * Browsing for a file, ticking the second-line box or changing the separator clears previewRows
 * and refills it through loadDelimitedPreview or loadSpreadsheetPreview. Both fire a structure
 * change so the table rebuilds its columns from the list. onNext checks the choices before showing
 * the next card, and the public getters expose the file path, separator, flags and group id.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class FileSelectionPanel extends WizardPage {

    private JPanel headerPanel;
    private JPanel centerPanel;
    private JPanel previewPanel;
    private JTextArea infoArea;
    private JTextField filePathField;
    private JButton browseButton;
    private JCheckBox secondLineCheckBox;
    private JCheckBox skipFirstCheckBox;
    private JCheckBox terminateCheckBox;
    private JCheckBox assignGroupCheckBox;
    private JComboBox separatorCombo;
    private PartitionDialog ownerFrame;
    /**
     * One trimmed string per field of the previewed line. This is the same list handed to
     * PreviewTableModel, so it must be cleared and refilled in place; assigning a new list would
     * leave the table showing the old one.
     */
    ArrayList previewRows;
    private JFileChooser fileChooser;
    /**
     * Set only by loadSpreadsheetPreview: true when the workbook gave a row to show, and reset to
     * false when the second row was asked for but is missing.
     */
    private boolean hasPreviewRows;
    /**
     * Package-visible because PreviewCellRenderer2 copies this label's foreground and background
     * colours onto every preview cell.
     */
    JLabel separatorLabel;
    private JTable previewTable;
    private AbstractTableModel previewModel;
    /**
     * Used only inside loadDelimitedPreview while it reads the first one or two lines of the file.
     */
    private Scanner scanner;
    private JComboBox groupCombo;

    public FileSelectionPanel(PartitionDialog frame) {
        super();
        ownerFrame = frame;
        previewRows = new ArrayList();
        hasPreviewRows = false;
        // Built after previewRows exists because the model is given that list.
        previewModel = new PreviewTableModel(previewRows);
        // Build File Info Panel
        headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
        infoArea = new JTextArea();
        infoArea.setLineWrap(true);
        infoArea.setWrapStyleWord(true);
        infoArea.setOpaque(false);
        infoArea.setEditable(false);
        infoArea.setFocusable(false);
        infoArea.setFont(new Font(infoArea.getFont().getName(), Font.BOLD, infoArea.getFont().getSize()));
        infoArea.setMargin(new Insets(10, 10, 10, 10));
        infoArea.setBackground(AppUtil.lightGray);
        infoArea.setText("PLEASE NOTE THE FOLLOWING:\n\n - Supported File Types: Excel Files (*.xls, *.xlsx) and Delimited Plain Text Files (*.txt, *.csv)"
            + "\n - Each Examinee Record MUST be on a separate line/row"
            + "\n - Phone Numbers should be in international format (if exists) e.g +447401234567"
            + "\n - Date of Birth Field is Recommended as: 08-Jul-1900"
            + "\n - Gender can be abbreviated as M for Male or F for Female or fully spelt");
        headerPanel.add(infoArea);
        // Build Controls
        filePathField = new JTextField();
        filePathField.setEditable(false);
        browseButton = new JButton("Browse...");
        browseButton.addActionListener(this);
        secondLineCheckBox = new JCheckBox("Show the second line in the preview");
        skipFirstCheckBox = new JCheckBox("Skip the first line/row during the importation process");
        terminateCheckBox = new JCheckBox("Terminate Process on error discovery.");
        assignGroupCheckBox = new JCheckBox("Assign added Examinees to a Group");
        groupCombo = new JComboBox();
        groupCombo.setEnabled(false);
        groupCombo.addItem(new LabeledValue("--Choose a Group--", 0));
        // Fills the group combo from the database. Index 0 stays a placeholder with value 0, which
        // onNext treats as no group chosen. Admin users also see each group's owner in upper case.
        // If there is no connection an error is shown, and a failed query is printed, leaving the
        // placeholder plus any rows already added.
        DatabaseQuery query = new DatabaseQuery(GroupManagerPanel2.groupListQuery);
        if (query.isConnected()) {
            try {
                ResultSet rs = query.getStatement().executeQuery();
                while (rs.next()) {
                    groupCombo.addItem(new LabeledValue(rs.getString("name") + (CurrentUser.isAdmin() ? " [Owner: " + rs.getString("fullname").toUpperCase() + "]" : ""), rs.getInt("id")));
                }
                rs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            AppUtil.showError(query.getError());
        }
        // Runs on both branches, so the query is closed whether or not it connected.
        query.close();
        separatorLabel = new JLabel("Field Separator: ");
        // Index 0 is a placeholder. onNext, actionPerformed and loadDelimitedPreview all test
        // getSelectedIndex() == 0 to mean no separator chosen, so it must stay first.
        separatorCombo = new JComboBox(new SeparatorOption2[] {
            new SeparatorOption2("--Choose Separator--", ' '),
            new SeparatorOption2("Comma (,)", ','),
            new SeparatorOption2("Tab Space", '\t'),
            new SeparatorOption2("Pipe/Vertical Bar (|)", '|'),
            new SeparatorOption2("Semi Colon (;)", ';'),
            new SeparatorOption2("Colon (:)", ':'),
            new SeparatorOption2("Hyphen (-)", '-'),
            new SeparatorOption2("Underscore (_)", '_'),
            new SeparatorOption2("Pound/Hash (#)", '#'),
            new SeparatorOption2("Percent (%)", '%')
        });
        // Changing the separator goes through actionPerformed, which clears and rebuilds the
        // delimited preview.
        separatorCombo.addActionListener(this);
        secondLineCheckBox.setFocusable(false);
        secondLineCheckBox.addActionListener(this);
        terminateCheckBox.setFocusable(false);
        skipFirstCheckBox.setFocusable(false);
        assignGroupCheckBox.setFocusable(false);
        assignGroupCheckBox.addActionListener(this);

        // Arrange the Controls in the central panel
        centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
        // Add
        // Row 1
        AppUtil.addToGrid(new JLabel("Choose File: "), 0, 0, 1, 1, 0, 0, centerPanel);
        AppUtil.addToGrid(filePathField, 0, 1, 1, 1, 1, 0, centerPanel);
        AppUtil.addToGrid(browseButton, 0, 2, 1, 1, 0, 0, centerPanel);
        // Row 2
        AppUtil.addToGrid(secondLineCheckBox, 1, 0, 3, 1, 1, 0, centerPanel);
        // Row 3
        AppUtil.addToGrid(skipFirstCheckBox, 2, 0, 3, 1, 1, 0, centerPanel);
        // Row 4
        AppUtil.addToGrid(terminateCheckBox, 3, 0, 3, 1, 1, 0, centerPanel);
        // Row 5
        AppUtil.addToGrid(assignGroupCheckBox, 4, 0, 3, 1, 1, 0, centerPanel);
        // Row 6
        AppUtil.addToGrid(new JLabel(""), 5, 0, 1, 1, 0, 0, centerPanel);
        AppUtil.addToGrid(groupCombo, 5, 1, 2, 1, 1, 0, centerPanel);
        // Row 7
        AppUtil.addToGrid(new JLabel(""), 6, 0, 3, 1, 1, 1, centerPanel);
        // Row 8
        AppUtil.addToGrid(separatorLabel, 7, 0, 1, 1, 0, 0, centerPanel);
        AppUtil.addToGrid(separatorCombo, 7, 1, 2, 1, 1, 0, centerPanel);
        // Hide separator controls
        separatorLabel.setVisible(false);
        separatorCombo.setVisible(false);
        // Build Preview panel
        previewTable = new JTable(previewModel);
        // With auto-resize off, the widths set by PreviewCellRenderer2 are kept. Long lines are
        // then reached with the always-on horizontal scrollbar instead of being squeezed.
        previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        previewTable.getTableHeader().setResizingAllowed(false);
        previewTable.setRowSelectionAllowed(false);
        previewTable.setColumnSelectionAllowed(false);
        previewTable.setCellSelectionEnabled(false);
        // Every cell uses PreviewCellRenderer2, which widens a column to its text width plus 10
        // pixels.
        previewTable.setDefaultRenderer(Object.class, new PreviewCellRenderer2(this));

        previewPanel = new PreviewPanel(this, new BorderLayout());
        previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), "File data preview"));
        // Only horizontal scrolling is offered; PreviewPanel keeps this strip 80 pixels high.
        previewPanel.add(new JScrollPane(previewTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));

        // Disable Previous so that it can't be clicked
        previousButton.setEnabled(false);

        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        contentPanel.add(previewPanel, BorderLayout.SOUTH);
    }

    /**
     * Checks run in order and stop at the first failure with a message. A file must be chosen, a
     * .txt or .csv file needs a separator, the preview must hold at least three fields, and a
     * group is needed when group assignment is ticked. For example, a CSV first line "Ann,Lee"
     * gives two fields and is rejected.
     */
    @Override
    public final void onNext() {
        // Perform Validations
        if (filePathField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(ownerFrame, "Please select a valid file to process.", ownerFrame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The extension test is case-insensitive and uses the path text, so "DATA.CSV" also
        // requires a separator.
        if (filePathField.getText().trim().toLowerCase().endsWith(".csv") || filePathField.getText().trim().toLowerCase().endsWith(".txt")) {
            if (separatorCombo.getSelectedIndex() == 0) {
                JOptionPane.showMessageDialog(ownerFrame, "Please select the field separator used within the file.", ownerFrame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        if (previewRows.size() < 3) {
            JOptionPane.showMessageDialog(ownerFrame, "Unable to get a valid file preview with minimum requirements\nPlease Select a valid file and/or setting.", ownerFrame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (assignGroupCheckBox.isSelected()) {
            if (groupCombo.getSelectedIndex() == 0) {
                JOptionPane.showMessageDialog(ownerFrame, "Please select a valid Group from the drop list", ownerFrame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        // Proceed to the next CARD
        CardLayout layout = (CardLayout) getParent().getLayout();
        layout.show(getParent(), nextPage.getCardName());
        nextPage.loadData(Alignment.RIGHT);
    }

    @Override
    public final void onPrevious() {
        // First Wizard Page does not have previous
    }

    /**
     * super handles the wizard's own buttons first. Then the event source decides what happens:
     * Browse picks and previews a file, the second-line box or separator combo rebuild the
     * preview, and the group box enables or disables the group combo.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if (e.getSource() == browseButton) {            
            // The chooser is built once and reused, so its last directory carries over between
            // browses. On first use it starts in the directory of ExamAndExamineeActions' chooser,
            // when that chooser exists.
            if (fileChooser == null) {
                // Initialize the File Chooser
                fileChooser = new JFileChooser();
                fileChooser.setDialogTitle("Choose Examinees Data File");
                // With the all-files filter turned off, only the four listed filters are offered.
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);
                if (ExamAndExamineeActions.fileChooser != null && ExamAndExamineeActions.fileChooser.getCurrentDirectory() != null) {
                    fileChooser.setCurrentDirectory(ExamAndExamineeActions.fileChooser.getCurrentDirectory());
                }
                fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Delimited Text Files (*.txt, *.csv)", "txt", "csv"));
                fileChooser.addChoosableFileFilter(new ExcelFileFilter(this));
                fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Text Files (*.txt)", "txt"));
                fileChooser.addChoosableFileFilter(new CsvFileFilter(this));
            }            
            // Show File Chooser
            int option = fileChooser.showOpenDialog(ownerFrame);
            // Check the option selected
            if (option == JFileChooser.APPROVE_OPTION) {
                // The chosen file is checked again for existence, readability and one of the four
                // extensions, because a name typed into the dialog is not limited by the filters.
                if (fileChooser.getSelectedFile() != null
                        && fileChooser.getSelectedFile().exists()
                        && fileChooser.getSelectedFile().canRead()
                        && (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xls")
                        || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xlsx")
                        || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt")
                        || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv"))) {
                    // A valid file has been selected
                    // Retrieve the file path into the text box
                    filePathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                    // Clear any information from the preview table
                    clearPreview();
                    // Text and CSV files show the separator row. A .csv file preselects the comma
                    // at index 1, while a .txt file keeps whatever separator was chosen before.
                    if (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")) {
                        // Read the Text or CSV file
                        // show preview of the values
                        if (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")) {
                            // Preselect comma
                            separatorCombo.setSelectedIndex(1);
                        }
                        separatorCombo.setVisible(true);
                        separatorLabel.setVisible(true);
                        // If no separator has been chosen yet, this returns and the preview stays
                        // empty until one is picked.
                        loadDelimitedPreview();
                    } else {
                        // Hide preview controls
                        separatorLabel.setVisible(false);
                        separatorCombo.setVisible(false);
                        // load the preview of the excel file
                        loadSpreadsheetPreview();
                    }
                } else {
                    // On an invalid choice, the previous path and preview are left as they were,
                    // because clearPreview only runs for an accepted file.
                    JOptionPane.showMessageDialog(ownerFrame, "The selected file does not exist or is not supported", "Invalid File", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        } else if (e.getSource() == secondLineCheckBox || e.getSource() == separatorCombo) {
            // Toggle the second line preview
            clearPreview();
            // The preview was cleared above. For text files nothing reloads until a separator is
            // chosen. For spreadsheets, only the second-line box reloads, and a separator change
            // is ignored. With no file chosen, the path is empty, so loadSpreadsheetPreview
            // returns at once.
            if (filePathField.getText().trim().toLowerCase().endsWith(".txt") || filePathField.getText().trim().toLowerCase().endsWith(".csv")) {
                if (separatorCombo.getSelectedIndex() == 0) {
                    return;
                }
                loadDelimitedPreview();
            } else if (e.getSource() != separatorCombo) {
                loadSpreadsheetPreview();
            }
        } else if (e.getSource() == assignGroupCheckBox) {
            // The group combo is usable only while the assign box is ticked, and it keeps its
            // selection when disabled.
            groupCombo.setEnabled(assignGroupCheckBox.isSelected());
        }
    }

    @Override
    public final void loadData(Alignment aligment) {
    }

    public final String[] getPreviewValues() {
        // Returns a new array of the preview fields in column order.
        return (String[]) previewRows.toArray(new String[0]);
    }

    public final String getFilePath() {
        return filePathField.getText();
    }

    public final char getSeparator() {
        // Returns the character of the selected option. With the placeholder selected this is its
        // space character, which onNext refuses for text files.
        return ((SeparatorOption2) separatorCombo.getItemAt(separatorCombo.getSelectedIndex())).getSeparator();
    }

    public final boolean isSkipFirstLine() {
        return skipFirstCheckBox.isSelected();
    }
    
    public final boolean isTerminateOnError() {
        return terminateCheckBox.isSelected();
    }
    
    public final boolean isAssignToGroup() {
        return assignGroupCheckBox.isSelected();
    }
    
    public final int getGroupId() {
        // Reads the Integer held by the selected LabeledValue. The placeholder gives 0, so the
        // result means something only when isAssignToGroup is true.
        return ((Integer) ((LabeledValue) groupCombo.getItemAt(groupCombo.getSelectedIndex())).getValue()).intValue();
    }

    @Override
    public final String getCardName() {
        // Key under which CardLayout shows this page, just as onNext shows the next page by its
        // card name.
        return "wizard1Card";
    }

    private void clearPreview() {
        previewRows.clear();
        // A structure change, not just a data change, makes the JTable recreate its columns to
        // match the now-empty list.
        previewModel.fireTableStructureChanged();
    }

    /**
     * Shows one line of a delimited file: the first line, or the second when that option is
     * ticked. It returns without change when no file or no separator is chosen.
     */
    private void loadDelimitedPreview() {
        // Retrieve preview values for CSV and TEXT files
        if (filePathField.getText().trim().isEmpty()) {
            return;
        }
        if (separatorCombo.getSelectedIndex() == 0) {
            return;
        }
        clearPreview();
        String line = null;
        try {
            // The file needs at least one line, or two with the second-line option. Otherwise
            // the preview stays empty.
            scanner = new Scanner(new FileInputStream(new File(filePathField.getText())));
            // READ THE FIRST LINE
            line = scanner.nextLine();
            if (secondLineCheckBox.isSelected()) {
                // With the second-line option, the first line is read and discarded.
                line = scanner.nextLine();
            }
            // Retrieve values from CSV line
            String values[] = line.split("\\" + ((SeparatorOption2) separatorCombo.getSelectedItem()).getSeparator());
            for (String value : values) {
                previewRows.add(value.trim());
            }
            scanner.close();
            previewModel.fireTableStructureChanged();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (NoSuchElementException e) {
            scanner.close();
            return;
        }
    }

    /**
     * Reads the active sheet of the workbook, using XSSF for .xlsx names and HSSF for any other
     * name. It takes the first row, or the second with the option ticked, and adds one string per
     * cell up to the row's last cell. Any exception, such as from a damaged workbook, is reported
     * in a File Parse Error dialog.
     */
    private void loadSpreadsheetPreview() {
        // Retrieve preview for excel and spreadsheet files
        if (filePathField.getText().trim().isEmpty()) {
            return;
        }
        try {
            try (
                FileInputStream file = new FileInputStream(new File(filePathField.getText()))) {
                    Iterator<Row> rows;
                    if (filePathField.getText().trim().toLowerCase().endsWith(".xlsx")) {
                        // Init XLSX workbook
                        XSSFWorkbook xlsxBook = new XSSFWorkbook(file);
                        XSSFSheet currentSheet = xlsxBook.getSheetAt(xlsxBook.getActiveSheetIndex());
                        rows = currentSheet.iterator();
                    } else {
                        // Init XLS workbook
                        HSSFWorkbook xlsBook = new HSSFWorkbook(file);
                        HSSFSheet currentSheet = xlsBook.getSheetAt(xlsBook.getActiveSheetIndex());
                        rows = currentSheet.iterator();
                    }
                    boolean hasRows = false;
                    Row row = null;
                    int rowId = 0;
                    short count = 0;
                    // Only the first one or two rows that the iterator returns are visited, and
                    // POI's row iterator skips rows that were never created. Without the option
                    // the loop stops after row 1; with it, the loop stops at row 2.
                    while (rows.hasNext()) {
                        rowId++;
                        hasRows = true;
                        row = rows.next();
                        // getLastCellNum is the last cell's index plus one, or -1 for a row with
                        // no cells. For example, cells only in columns A and C give 3, and the
                        // loop below adds A's value, then "", then C's value.
                        count = row.getLastCellNum();
                        if (secondLineCheckBox.isSelected() && rowId == 2) {
                            // Exactly what we need
                            break;
                        }
                        if (!secondLineCheckBox.isSelected()) {
                            // We just needed the first row during the loop's first iteration
                            break;
                        }
                    }
                    file.close();
                    hasPreviewRows = hasRows;
                    if (hasPreviewRows) {
                        // rowId still being 1 means the sheet had a single row, so there is no
                        // second line to show.
                        if (secondLineCheckBox.isSelected() && rowId == 1) {
                            // Only one row was found
                            hasPreviewRows = false;
                            JOptionPane.showMessageDialog(ownerFrame, "The selected file does not have a second row of data.", "Empty Row", JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                        // Add all the values read within the row
                        for (int i = 0; i < count; i++) {
                            // getCell returns null for cells that were never created; these show
                            // as empty strings so later fields keep their columns.
                            Cell cell = row.getCell(i);

                            // Empty cells
                            if (cell == null) {
                                previewRows.add("");
                                continue;
                            }

                            // Read cells containing mixed values as text
                            cell.setCellType(CellType.STRING);

                            // Each branch turns the cell's reported type into display text; BLANK
                            // cells and null cells both show as empty strings.
                            switch (cell.getCellType()) {
                                case BOOLEAN:
                                    previewRows.add(String.valueOf(cell.getBooleanCellValue()));
                                    break;

                                case NUMERIC:
                                    previewRows.add(String.valueOf(cell.getNumericCellValue()));
                                    break;

                                case STRING:
                                    previewRows.add(String.valueOf(cell.getStringCellValue()));
                                    break;

                                case BLANK:
                                    previewRows.add("");
                                    break;

                                case ERROR:
                                    previewRows.add(String.valueOf(cell.getErrorCellValue()));
                                    break;

                                case FORMULA:
                                    previewRows.add(String.valueOf(cell.getCellFormula()));
                                    break;

                                default:
                                    previewRows.add(String.valueOf(cell.getStringCellValue()));
                            }
                        }
                        // Fill the Table with the row's values
                        previewModel.fireTableStructureChanged();
                    } else {
                        // A sheet with no rows shows this message, and the preview stays empty.
                        JOptionPane.showMessageDialog(ownerFrame, "The selected file does not have any readable data.", "Empty File", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure is printed, and its message is shown to the user; the
            // preview is left cleared.
            JOptionPane.showMessageDialog(ownerFrame, new StringBuilder().append("An Error was discovered while reading the file:\n").append(e.getMessage()).toString(), "File Parse Error", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
    }
}
