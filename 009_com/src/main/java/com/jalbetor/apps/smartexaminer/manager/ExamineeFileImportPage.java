/*
 * First step of an examinee import wizard. The user picks a spreadsheet or delimited text file,
 * sets the matching options and an optional target group, and sees the fields of one line as a
 * preview. actionPerformed answers the browse button, the separator combo and the second-line box
 * by clearing previewValues and refilling it through loadDelimitedPreview or
 * loadSpreadsheetPreview. previewModel is built over that same list, so a structure refresh shows
 * the new fields. onNext checks the file, the separator, the preview and the group before it shows
 * the next card, and the getters pass the chosen settings on to later steps.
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

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class ExamineeFileImportPage extends WizardStep {

    private JPanel headerPanel;
    private JPanel formPanel;
    private PreviewPanel previewPanel;
    private JTextArea noteArea;
    private JTextField filePathField;
    private JButton browseButton;
    private JCheckBox showSecondLineCheck;
    private JCheckBox skipFirstLineCheck;
    private JCheckBox terminateOnErrorCheck;
    private JCheckBox assignGroupCheck;

    private JComboBox separatorCombo;

    private PartitionDialog wizardFrame;

    /**
     * Given to previewModel in the constructor and always changed in place, never replaced, so the
     * model keeps seeing the current fields.
     */
    ArrayList  previewValues;

    private JFileChooser fileChooser;

    /**
     * Written and read only inside loadSpreadsheetPreview; it is true when the active sheet gave a
     * row to preview.
     */
    private boolean hasData;

    JLabel separatorLabel;

    private JTable previewTable;
    private PreviewTableModel previewModel;
    /**
     * A field so that the NoSuchElementException handler in loadDelimitedPreview can close it.
     */
    private Scanner scanner;

    private JComboBox groupCombo;

    public ExamineeFileImportPage(PartitionDialog wizardFrame, Group preSelectedGroup) {

        this.wizardFrame = wizardFrame;
        previewValues = new ArrayList();
        hasData = false;

        previewModel = new PreviewTableModel(previewValues);

        headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0,AppUtil.borderColor));

        noteArea = new JTextArea();
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        noteArea.setOpaque(false);
        noteArea.setEditable(false);
        noteArea.setFocusable(false);
        noteArea.setFont(new Font(noteArea.getFont().getName(), Font.BOLD, noteArea.getFont().getSize()));
        noteArea.setMargin(new Insets(10, 10,10,10));
        noteArea.setBackground(AppUtil.lightGray);
        noteArea.setText("PLEASE NOTE THE FOLLOWING:\n\n" +
                " - Supported File Types: Excel Files (*.xls, *.xlsx) and Delimited Plain Text Files (*.txt, *.csv)\n" +
                " - Each Examinee Record MUST be on a separate line/row\n" +
                " - Matching can either be done using Full Name, Student Code or an additional field.\n" +
                " - Only the first matching is used if more than one match is found.");
        headerPanel.add(noteArea);

        filePathField = new JTextField();
        filePathField.setEditable(false);

        browseButton = new JButton("Browse...");
        browseButton.addActionListener(this);

        showSecondLineCheck = new JCheckBox("Show the second line in the preview");
        skipFirstLineCheck = new JCheckBox("Skip the first line/row during the matching process");
        terminateOnErrorCheck = new JCheckBox("Terminate Process on error discovery.");
        // Starts checked but disabled; groupCombo is enabled or disabled only when this box fires
        // an action.
        assignGroupCheck = new JCheckBox("Assign matching Examinees to a Group", true);
        assignGroupCheck.setEnabled(false);

        groupCombo = new JComboBox();
        groupCombo.setEnabled(false);
        // Placeholder at index 0 with value 0; onNext rejects it while group assignment is on, and
        // getSelectedGroupId returns 0 for it.
        groupCombo.addItem(new LabeledValue("--Choose a Group--", 0));
        LabeledValue groupToSelect = null;
        DatabaseQuery query;
        // Groups are loaded once, at construction; if the connection fails the error is shown and
        // only the placeholder remains.
        if((query = new DatabaseQuery(GroupManagerPanel2.groupListQuery)).isConnected()){

            try {
                ResultSet rs = query.getStatement().executeQuery();
                LabeledValue tempGroup;
                while(rs.next()){
                    // For admins, each label also carries the group owner's full name in upper
                    // case.
                    groupCombo.addItem(tempGroup = new LabeledValue(rs.getString("name") + (CurrentUser.isAdmin() ? " [Owner: " + rs.getString("fullname").toUpperCase() + "]" : ""), rs.getInt("id")));
                    // preSelectedGroup must not be null, because its id is compared with every
                    // row; the last match is the one selected.
                    if(preSelectedGroup.getId() == rs.getInt("id"))
                        groupToSelect = tempGroup;
                }
                rs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else
            AppUtil.showError(query.getError());
        // Closed whether the load succeeded or failed.
        query.close();

        if(groupToSelect != null)
            groupCombo.setSelectedItem(groupToSelect);


        separatorLabel = new JLabel("Field Separator: ");

        // The first option is a placeholder; loadDelimitedPreview and onNext both treat index 0 as
        // no separator chosen.
        separatorCombo = new JComboBox(new SeparatorOption[]{
                new SeparatorOption("--Choose Separator--", ' '),
                new SeparatorOption("Comma (,)", ','),
                new SeparatorOption("Tab Space", '\t'),
                new SeparatorOption("Pipe/Vertical Bar (|)", '|'),
                new SeparatorOption("Semi Colon (;)", ';'),
                new SeparatorOption("Colon (:)", ':'),
                new SeparatorOption("Hyphen (-)", '-'),
                new SeparatorOption("Underscore (_)", '_'),
                new SeparatorOption("Pound/Hash (#)", '#'),
                new SeparatorOption("Percent (%)", '%')
        });
        // Picking a separator rebuilds the preview through actionPerformed.
        separatorCombo.addActionListener(this);

        showSecondLineCheck.setFocusable(false);
        showSecondLineCheck.addActionListener(this);
        terminateOnErrorCheck.setFocusable(false);
        skipFirstLineCheck.setFocusable(false);
        assignGroupCheck.setFocusable(false);
        assignGroupCheck.addActionListener(this);

        formPanel = new JPanel(new GridBagLayout());
        formPanel.setBorder(BorderFactory.createEmptyBorder(20,10,20,10));

        AppUtil.addToGrid(new JLabel("Choose File: "), 0, 0, 1, 1, 0, 0, formPanel);
        AppUtil.addToGrid(filePathField, 0, 1, 1, 1, 1, 0, formPanel);
        AppUtil.addToGrid(browseButton, 0, 2, 1, 1, 0, 0, formPanel);
        AppUtil.addToGrid(showSecondLineCheck, 1, 0, 3, 1, 1, 0,formPanel);
        AppUtil.addToGrid(skipFirstLineCheck, 2, 0, 3, 1, 1, 0, formPanel);
        AppUtil.addToGrid(terminateOnErrorCheck, 3, 0, 3, 1, 1, 0, formPanel);
        AppUtil.addToGrid(assignGroupCheck, 4, 0, 3, 1, 1, 0, formPanel);
        AppUtil.addToGrid(new JLabel(""), 5, 0, 1, 1, 0, 0, formPanel);
        AppUtil.addToGrid(groupCombo, 5, 1, 2, 1, 1, 0, formPanel);
        AppUtil.addToGrid(new JLabel(""), 6, 0, 3, 1, 1, 1, formPanel);
        AppUtil.addToGrid(separatorLabel, 7, 0, 1, 1, 0, 0, formPanel);
        AppUtil.addToGrid(separatorCombo, 7, 1, 2, 1, 1, 0, formPanel);
        // The separator controls appear only once a text or CSV file is chosen.
        separatorLabel.setVisible(false);
        separatorCombo.setVisible(false);

        previewTable = new JTable(previewModel);
        previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        previewTable.getTableHeader().setResizingAllowed(false);
        previewTable.setRowSelectionAllowed(false);
        previewTable.setColumnSelectionAllowed(false);
        previewTable.setCellSelectionEnabled(false);
        previewTable.setDefaultRenderer(Object.class, new ColumnFitRenderer(this));

        previewPanel = new PreviewPanel(this, new BorderLayout());
        previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1,0,0,0,AppUtil.borderColor), "File data preview"));
        // Only horizontal scrolling is offered, so rows with many fields can be scrolled sideways.
        previewPanel.add(AppUtil.styleScrollPane(new JScrollPane(previewTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS)));

        // This is the first step, so there is no step to go back to.
        previousButton.setEnabled(false);

        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        contentPanel.add(formPanel, BorderLayout.CENTER);
        contentPanel.add(previewPanel, BorderLayout.SOUTH);

    }

    /**
     * Checks run in order: a file is chosen, a text or CSV file has a separator, the preview holds
     * at least one field, and a group is picked when assignment is on. The first failed check
     * shows a message and keeps the user on this step.
     */
    @Override
    public final void onNext() {

        //Please Select a valid file to process
        if(filePathField.getText().trim().isEmpty()){
            JOptionPane.showMessageDialog(wizardFrame, "Please select a valid file to process.", wizardFrame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        //Please select the file delimiter used.
        if((filePathField.getText().trim().toLowerCase().endsWith(".csv") || filePathField.getText().trim().toLowerCase().endsWith(".txt")) && separatorCombo.getSelectedIndex() == 0){
            JOptionPane.showMessageDialog(wizardFrame, "Please select the field separator used within the file.", wizardFrame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        //Please Select a valid file
        if(previewValues.size() <= 0){
            // The preview stays empty when the file could not be read or the requested line or row
            // was missing.
            JOptionPane.showMessageDialog(wizardFrame, "Unable to get a valid file preview with minimum requirements\nPlease Select a valid file and/or setting.", wizardFrame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        //Please Select a valid Group from the drop list
        if(assignGroupCheck.isSelected() && groupCombo.getSelectedIndex() == 0){
            JOptionPane.showMessageDialog(wizardFrame, "Please select a valid Group from the drop list", wizardFrame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The parent must use CardLayout; the next step is shown by its card name and then told it
        // was entered from the right.
        CardLayout cardLayout = (CardLayout)this.getParent().getLayout();
        cardLayout.show(this.getParent(), nextCard.getCardName());
        nextCard.enter(Alignment.RIGHT);

    }

    @Override
    public final void onPrevious() {

    }

    @Override
    public final void actionPerformed(ActionEvent ae) {

        // The base step handles every event first, before this page's own sources are checked.
        super.actionPerformed(ae);

        if(ae.getSource() == browseButton){

            // The chooser is built once and reused. Its start directory is taken from
            // ExamAndExamineeActions.fileChooser when that exists, and the accept-all filter is
            // turned off so only the listed types are offered.
            if(fileChooser == null) {
                fileChooser = new JFileChooser();
                fileChooser.setDialogTitle("Choose Examinees Data File");
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);

                if(ExamAndExamineeActions.fileChooser != null && ExamAndExamineeActions.fileChooser.getCurrentDirectory() != null)
                    fileChooser.setCurrentDirectory(ExamAndExamineeActions.fileChooser.getCurrentDirectory());

                fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Text Files (*.txt, *.csv)", "txt", "csv"));
                fileChooser.addChoosableFileFilter(new CsvFileFilter(this));
                fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Microsoft Excel 97-2003 Sheet (*.xls)", "xls"));
                fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Microsoft Excel Sheet (*.xlsx)", "xlsx"));
            }

            switch(fileChooser.showOpenDialog(wizardFrame)){

                case JFileChooser.APPROVE_OPTION:

                    // The file is accepted only if it exists, is readable and ends in one of the
                    // four extensions, compared without case; "LIST.CSV" passes.
                    if(fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().exists() && fileChooser.getSelectedFile().canRead() &&
                            (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xls") || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xlsx") ||
                            fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv"))){

                        filePathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                        // Clearing before loading means a failed load leaves an empty preview
                        // rather than the previous file's fields.
                        clearPreview();
                        if(fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")){

                            // CSV files preselect comma at index 1; a .txt file keeps the earlier
                            // choice, and if that is the placeholder the load returns without
                            // reading.
                            if(fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv"))
                                separatorCombo.setSelectedIndex(1);

                            separatorCombo.setVisible(true);
                            separatorLabel.setVisible(true);

                            loadDelimitedPreview();
                        }else{
                            separatorLabel.setVisible(false);
                            separatorCombo.setVisible(false);

                            // Spreadsheets ignore the separator, so its controls are hidden.
                            loadSpreadsheetPreview();
                        }

                    }else{
                        JOptionPane.showMessageDialog(wizardFrame, "The selected file does not exist or is not supported", "Invalid File", JOptionPane.ERROR_MESSAGE);
                    }
                    break;
            }


        }else if(ae.getSource() == showSecondLineCheck || ae.getSource() == separatorCombo){
            // Every change rebuilds the preview from the file, never from earlier values.
            clearPreview();
            if(filePathField.getText().trim().toLowerCase().endsWith(".txt") || filePathField.getText().trim().toLowerCase().endsWith(".csv")){
                if(separatorCombo.getSelectedIndex() == 0)
                    return;

                loadDelimitedPreview();
            }else{
                // For spreadsheets, only the second-line box triggers a reload.
                if(ae.getSource() != separatorCombo)
                    loadSpreadsheetPreview();
            }
        }else if(ae.getSource() == assignGroupCheck){
            // The group list is usable only while the assign box is checked.
            groupCombo.setEnabled(assignGroupCheck.isSelected());
        }

    }

    @Override
    public final void enter(Alignment alignment) {
    }

    public final String[] getPreviewValues(){
        // Both loaders add only Strings, so the typed array copy holds every field.
        return (String[])previewValues.toArray(new String[0]);
    }

    public final String getFilePath(){
        return filePathField.getText();
    }

    public final char getSeparator(){
        // Returns the placeholder's space character when no separator is chosen.
        return ((SeparatorOption) separatorCombo.getItemAt(separatorCombo.getSelectedIndex())).getSeparator();
    }

    public final boolean isSkipFirstLine(){
        return skipFirstLineCheck.isSelected();
    }

    public final boolean isTerminateOnError(){
        return terminateOnErrorCheck.isSelected();
    }

    public final boolean isAssignGroup(){
        return assignGroupCheck.isSelected();
    }

    public final int getSelectedGroupId(){
        // Each item's value is cast to Integer; the placeholder gives 0.
        return (Integer)((LabeledValue)groupCombo.getItemAt(groupCombo.getSelectedIndex())).getValue();
    }

    @Override
    public final String getCardName() {
        // Card name that identifies this step in the parent's CardLayout.
        return "wizard1Card";
    }

    private void clearPreview(){
        previewValues.clear();
        // A structure change is fired because a new file can bring a different number of fields.
        previewModel.fireTableStructureChanged();
    }

    /**
     * Reads the first line, or the second one when that option is set, splits it on the chosen
     * separator and trims each field. It returns at once when no file or no separator is chosen.
     */
    private void loadDelimitedPreview(){

        if(filePathField.getText().trim().isEmpty())
            return;

        if(separatorCombo.getSelectedIndex() == 0)
            return;

        clearPreview();

        try {
            scanner = new Scanner(new FileInputStream(new File(filePathField.getText())));

            // An empty file or a missing second line throws NoSuchElementException, which leaves
            // the preview empty.
            String currentLine = scanner.nextLine();
            if(showSecondLineCheck.isSelected())
                currentLine = scanner.nextLine();
            // A backslash is put before the separator so that regex characters such as | split
            // literally; "Doe | John|42" with the pipe gives "Doe", "John" and "42". String.split
            // drops trailing empty fields, so "a,b,," gives two fields.
            String[] lineFields = currentLine.split("\\" + ((SeparatorOption)separatorCombo.getSelectedItem()).getSeparator());
            for(String field : lineFields) {
                previewValues.add(field.trim());
            }

            scanner.close();
            previewModel.fireTableStructureChanged();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (NoSuchElementException ex) {
            // The scanner is closed here too, so reaching the end of input does not leave the file
            // open.
            scanner.close();
        }

    }

    /**
     * The workbook format follows the extension: .xlsx is read as XSSF and every other name as
     * HSSF. The preview uses the sheet that was active when the workbook was saved.
     */
    private void loadSpreadsheetPreview(){
        if(filePathField.getText().trim().isEmpty())
            return;

        try (FileInputStream fis = new FileInputStream(new File(filePathField.getText()))){

            Iterator<Row> rowIterator = null;
            Row row = null;
            Cell cell;

            if(filePathField.getText().trim().toLowerCase().endsWith(".xlsx")){
                XSSFWorkbook xssfb = new XSSFWorkbook(fis);
                XSSFSheet     xssfs = xssfb.getSheetAt(xssfb.getActiveSheetIndex());
                rowIterator = xssfs.iterator();
            }else{
                HSSFWorkbook hssfb = new HSSFWorkbook(fis);
                HSSFSheet     hssfs = hssfb.getSheetAt(hssfb.getActiveSheetIndex());
                rowIterator = hssfs.iterator();
            }

            // rowIndex counts the rows the sheet iterator returns. The loop stops after row 1 when
            // the second-line box is off, and at row 2 when it is on, so a one-row sheet with the
            // box on ends at rowIndex 1.
            int rowIndex = 0;
            boolean rowFound = false;
            short lastCellNum = 0;
            while(rowIterator.hasNext()){

                rowIndex++;
                rowFound = true;
                row = rowIterator.next();
                // getLastCellNum is one past the last cell index, or -1 for a row with no cells,
                // in which case no fields are added.
                lastCellNum = row.getLastCellNum();

                if(showSecondLineCheck.isSelected() && rowIndex == 2)
                    break;

                if(!showSecondLineCheck.isSelected())
                    break;

            }

            fis.close();
            hasData = rowFound;

            if(hasData){

                // rowIndex 1 with the option on means the sheet had only one row.
                if(showSecondLineCheck.isSelected() && rowIndex == 1){
                    hasData = false;
                    JOptionPane.showMessageDialog(wizardFrame, "The selected file does not have a second row of data.", "Empty Row", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                for(int i = 0; i < lastCellNum; i++){
                    cell = row.getCell(i);
                    // A missing cell is kept as an empty string, so each field stays at its column
                    // position.
                    if(cell == null)
                        previewValues.add("");
                    else{
                        // The cell is forced to string type before the switch, so its value is
                        // read in string form.
                        cell.setCellType(CellType.STRING);
                        switch (cell.getCellType()) {
                            case BOOLEAN:
                                previewValues.add(String.valueOf(cell.getBooleanCellValue()));
                                break;
                            case NUMERIC:
                                previewValues.add(String.valueOf(cell.getNumericCellValue()));
                                break;
                            case STRING:
                                previewValues.add(String.valueOf(cell.getStringCellValue()));
                                break;
                            case BLANK:
                                previewValues.add("");
                                break;
                            case ERROR:
                                previewValues.add(String.valueOf(cell.getErrorCellValue()));
                                break;

                            case FORMULA:
                                previewValues.add(String.valueOf(cell.getCellFormula()));
                                break;
                            default:
                                previewValues.add(String.valueOf(cell.getStringCellValue()));
                        }
                    }

                }

                // Fired once, after every field of the row has been added.
                previewModel.fireTableStructureChanged();

            }else
                JOptionPane.showMessageDialog(wizardFrame, "The selected file does not have any readable data.", "Empty File", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any read or parse failure is reported with the exception's message; fields added
            // before the failure stay in the preview.
            JOptionPane.showMessageDialog(wizardFrame, "An Error was discovered while reading the file:\n" + ex.getMessage(), "File Parse Error", JOptionPane.INFORMATION_MESSAGE);
        }

    }

}
