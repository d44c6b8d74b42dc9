/*
 * First wizard card: the user picks an Excel workbook or a delimited text file, and a one-row
 * preview of its first or second line is read into previewValues. That list is the same object
 * handed to PreviewTableModel, so each load clears it, refills it and fires a structure change to
 * redraw the table. Browsing, toggling the second-line box or changing the separator all route
 * through actionPerformed. It clears the preview and calls loadDelimitedPreview or
 * loadExcelPreview by file extension. onNext checks the choices and shows the next card, which
 * then reads the preview values, path, separator and flags through the public getters.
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
import javax.swing.ScrollPaneConstants;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * specifies the file to import and prepares it for further processing.
 * 
 */
@SuppressWarnings("unchecked")
public final class ImportFileStep
extends WizardStep {
    
    private JPanel northPanel, centerPanel;
    
    private PreviewPanel previewPanel;

    /**
     * information area
     */
    private JTextArea infoArea;
    
    /**
     * Read-only and filled only by browsing; its text's extension decides which loader and which
     * checks apply everywhere else in this class.
     */
    private JTextField filePathField;
    
    private JButton browseButton;
    
    private JCheckBox secondLineCheck, skipFirstCheck, terminateCheck;
    
    /**
     * Index 0 is a placeholder carrying a space; every check for no separator chosen tests for
     * index 0.
     */
    private JComboBox separatorCombo;
    
    private PartitionDialog owner;
    
    /**
     * values of the previewed row, one per column
     */
    ArrayList previewValues;
    
    /**
     * Built on the first Browse click and then reused, so it keeps its filters and last folder.
     */
    private JFileChooser fileChooser;
    
    /**
     * indicates whether the selected file has valid data or not.
     */
    private boolean hasData;
    
    /**
     * the field separator label
     */
    JLabel separatorLabel;
    
    private JTable previewTable;
    
    private PreviewTableModel previewModel;
    
    /**
     * Opened anew for each delimited preview and closed once the line has been read.
     */
    private Scanner scanner;

    
    /**
     * @param owner the importer dialog
     */
    public ImportFileStep(final PartitionDialog owner) {
        
        this.owner = owner;
        
        previewValues = new ArrayList();
        
        hasData = false;
        
        // The model keeps this very list, so later changes to previewValues show up in the table
        // once a table event is fired.
        previewModel = new PreviewTableModel(previewValues);
        
        
        /*
         * prepare display of information and settings
         */
        
        northPanel = new JPanel(new BorderLayout());
        northPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
        
        infoArea = new JTextArea();
        infoArea.setLineWrap(true);
        infoArea.setWrapStyleWord(true);
        infoArea.setOpaque(false);
        infoArea.setEditable(false);
        infoArea.setFocusable(false);
        infoArea.setFont(new Font(infoArea.getFont().getName(), Font.BOLD,
                infoArea.getFont().getSize()));
        infoArea.setMargin(new Insets(10, 10, 10, 10));
        infoArea.setBackground(AppUtil.lightGray);
        
        infoArea.setText("PLEASE NOTE THE FOLLOWING:\n\n - Supported File Types: " +
                         "Excel Files (*.xls, *.xlsx) and Delimited Plain Text Files (*.txt, *.csv)\n" +
                         " - Each Examinee's Paper result for the Exam MUST be on a separate line/row");
        
        northPanel.add(infoArea);
        
        filePathField = new JTextField();
        filePathField.setEditable(false);
        
        browseButton = new JButton("Browse...");
        browseButton.addActionListener(this);
        
        secondLineCheck = new JCheckBox("Show the second line in the preview");
        skipFirstCheck = new JCheckBox("Skip the first line/row during the importation process");
        terminateCheck = new JCheckBox("Terminate Process on error discovery.");
        separatorLabel = new JLabel("Field Separator: ");
        
        // The options' characters are what getSeparator returns and what loadDelimitedPreview
        // splits on.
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
            new SeparatorOption("Percent (%)", '%'),
        });
        // Changing the separator re-reads the preview through actionPerformed.
        separatorCombo.addActionListener(this);
        
        secondLineCheck.setFocusable(false);
        // Toggling this re-reads the preview so it shows the other line.
        secondLineCheck.addActionListener(this);
        
        terminateCheck.setFocusable(false);
        skipFirstCheck.setFocusable(false);

        centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
        
        AppUtil.addToGrid(new JLabel("Choose File: "), 0, 0, 1, 1, 0, 0, centerPanel);
        AppUtil.addToGrid(filePathField, 0, 1, 1, 1, 1, 0, centerPanel);
        AppUtil.addToGrid(browseButton, 0, 2, 1, 1, 0, 0, centerPanel);
        AppUtil.addToGrid(secondLineCheck, 1, 0, 3, 1, 1, 0, centerPanel);
        AppUtil.addToGrid(skipFirstCheck, 2, 0, 3, 1, 1, 0, centerPanel);
        AppUtil.addToGrid(terminateCheck, 3, 0, 3, 1, 1, 0, centerPanel);
        AppUtil.addToGrid(new JLabel(""), 4, 0, 3, 1, 1, 1, centerPanel);
        AppUtil.addToGrid(separatorLabel, 5, 0, 1, 1, 0, 0, centerPanel);
        AppUtil.addToGrid(separatorCombo, 5, 1, 2, 1, 1, 0, centerPanel);
        
        // Separator controls stay hidden until a .txt or .csv file is chosen.
        separatorLabel.setVisible(false);
        separatorCombo.setVisible(false);
        
        
        /*
         * prepare the table preview
         */
        
        previewTable = new JTable(previewModel);
        // Auto resize off keeps columns at their preferred widths, which PreviewCellRenderer
        // raises to fit text; wider content then scrolls sideways.
        previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        previewTable.getTableHeader().setResizingAllowed(false);
        // Selection is switched off because the preview is view-only.
        previewTable.setRowSelectionAllowed(false);
        previewTable.setColumnSelectionAllowed(false);
        previewTable.setCellSelectionEnabled(false);
        previewTable.setDefaultRenderer(Object.class, new PreviewCellRenderer(this));
        
        previewPanel = new PreviewPanel(this, new BorderLayout());
        
        previewPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, AppUtil.borderColor),
            "File data preview"));
        
        // The preview is one row, so there is no vertical scrollbar; the horizontal one is always
        // shown for wide files.
        previewPanel.add(AppUtil.wrapInPanel(new JScrollPane(previewTable,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS)));

        
        /*
         * finalize on wizard
         */
        
        previousButton.setEnabled(false);
        
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(this.northPanel, BorderLayout.NORTH);
        contentPanel.add(this.centerPanel, BorderLayout.CENTER);
        // PreviewPanel reports an 80-pixel preferred height, so the south slot stays that tall and
        // the center panel takes the rest.
        contentPanel.add(this.previewPanel, BorderLayout.SOUTH);
        
    }

    
    /**
     * helps with navigating into the next card in the deck if the provided 
     * data is valid.
     */
    @Override
    public final void onNext() {
        
        // Checks run in order, and the first failure shows a message and keeps this card: no file,
        // then a text file with no separator, then too few preview values.
        if(filePathField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(owner,
                "Please select a valid file to process.",
                owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        } else {
            // Excel files skip the separator check since their cells are already split.
            if((filePathField.getText().trim().toLowerCase().endsWith(".csv") ||
                filePathField.getText().trim().toLowerCase().endsWith(".txt")) &&
                separatorCombo.getSelectedIndex() == 0) {
                JOptionPane.showMessageDialog(owner,
                    "Please select the field separator used within the file.",
                    owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            } else {
                // At least three columns are needed. For example, a line a,b split on commas
                // yields two values and is refused, as is an empty preview after a failed read.
                if(previewValues.size() >= 3) {
                    CardLayout cl = (CardLayout) this.getParent().getLayout();
                    cl.show(this.getParent(), nextCard.getCardName());
                    nextCard.enter(Alignment.RIGHT);
                } else {
                    JOptionPane.showMessageDialog(owner,
                        "Unable to get a valid file preview with minimum requirements\n" +
                        "Please Select a valid file and/or setting.",
                        owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        
    }
    

    /**
     * does nothing in this case since the
     * previous button is to be disabled at this point.
     */
    @Override
    public final void onPrevious() {
        
    }

    
    @Override
    public final void actionPerformed(ActionEvent e) {
        
        // The superclass sees every event first; the branches below only handle this card's own
        // controls.
        super.actionPerformed(e);
        
        // browse for file
        if(e.getSource() == browseButton) {
            
            if(fileChooser == null) {
                
                fileChooser = new JFileChooser();
                fileChooser.setDialogTitle("Choose Examinees Data File");
                // Without the accept-all filter only the added filters can be picked, listed in
                // the order added.
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);
                // Starts in the folder of the file chooser held by ExamAndExamineeActions, when
                // that chooser exists and has one.
                if(ExamAndExamineeActions.fileChooser != null &&
                   ExamAndExamineeActions.fileChooser.getCurrentDirectory() != null) {
                    fileChooser.setCurrentDirectory(ExamAndExamineeActions.fileChooser.getCurrentDirectory());
                }
                fileChooser.addChoosableFileFilter(new ExcelFileFilter(this));
                fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Text Files (*.txt, *.csv)", "txt", "csv"));
                fileChooser.addChoosableFileFilter(new CsvFileFilter(this));
                fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("All Supported Files", "txt", "csv", "xls", "xlsx"));
                
            }
            
            int chooser;
            // Cancelling the dialog leaves the current path and preview untouched.
            if((chooser = fileChooser.showOpenDialog(owner)) == JFileChooser.APPROVE_OPTION) {
                
                // The extension is tested again here because a typed file name can get past the
                // chooser's filters; the file must also exist and be readable.
                if(fileChooser.getSelectedFile() != null &&
                   fileChooser.getSelectedFile().exists() &&
                   fileChooser.getSelectedFile().canRead() &&
                   (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xls")
                    || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xlsx")
                    || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt")
                    || fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv"))) {
                    
                    filePathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                    
                    // The old preview is cleared before loading, so a failed read leaves it empty
                    // rather than showing the previous file.
                    clearPreview();
                    
                    // parse as delimited text
                    if(fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") ||
                       fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")) {
                        
                        if(fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")) {
                            // .csv files preselect the comma. .txt files keep whatever separator
                            // was last chosen, which may be the placeholder, in which case
                            // loadDelimitedPreview returns at once.
                            separatorCombo.setSelectedIndex(1);
                        }
                        
                        separatorCombo.setVisible(true);
                        separatorLabel.setVisible(true);
                        
                        loadDelimitedPreview();
                        
                    } else {
                        
                        separatorLabel.setVisible(false);
                        separatorCombo.setVisible(false);
                        
                        loadExcelPreview();
                        
                    }
                    
                } else {
                    JOptionPane.showMessageDialog(owner, "The selected file does not exist "
                            + "or is not supported", "Invalid File", JOptionPane.ERROR_MESSAGE);
                }
                
            }
            
        } else // change preview records
            
        if(e.getSource() == secondLineCheck || e.getSource() == separatorCombo) {
            
            // Reload path for the second-line box and the separator. Text files reload only when a
            // real separator is chosen, and other files reload only for the check box, since the
            // separator combo means nothing for Excel.
            clearPreview();
            
            if(filePathField.getText().trim().toLowerCase().endsWith(".txt") ||
               filePathField.getText().trim().toLowerCase().endsWith(".csv")) {
                
                if(separatorCombo.getSelectedIndex() != 0) {
                    
                    loadDelimitedPreview();
                    
                }
            } else if(e.getSource() != separatorCombo) {
                
                // With no file chosen yet this is reached too, and loadExcelPreview returns at
                // once on the empty path.
                loadExcelPreview();
                
            }
            
        }
        
    }

    
    @Override
    public final void enter(Alignment alignment) {
        
    }
    
    
    public final String[] getPreviewValues() {
        // Both loaders add only strings, so the cast holds; an empty preview gives an empty array,
        // not null.
        return ((String[])previewValues.toArray(new String[0]));
    }
    
    
    public final String getFilePath() {
        return filePathField.getText();
    }
    
    
    public final char getSeparator() {
        // With the placeholder selected this returns a space.
        return ((SeparatorOption)separatorCombo.getItemAt(
            separatorCombo.getSelectedIndex())).getSeparator();
    }
    
    
    public final boolean isSkipFirstRow() {
        return skipFirstCheck.isSelected();
    }
    
    
    public final boolean isTerminateOnError() {
        return terminateCheck.isSelected();
    }
    
    
    @Override
    public final String getCardName() {
        return "wizard1Card";
    }
    
    
    private void clearPreview() {
        
        previewValues.clear();
        // Structure change rather than data change, because the column count follows the list size
        // and the columns must be rebuilt.
        previewModel.fireTableStructureChanged();
        
    }
    
    
    /**
     * fills the preview with the first (or second) line of a delimited text file.
     */
    private void loadDelimitedPreview() {
        
        // Needs a path and a real separator; otherwise the preview is left as the caller had it.
        if(filePathField.getText().trim().isEmpty()) {
            return;
        }
        
        if(separatorCombo.getSelectedIndex() == 0) {
            return;
        }
        
        clearPreview();

        try {
            
            scanner = new Scanner(new FileInputStream(new File(filePathField.getText())));
            
            String[] firstLine = null;
            
            // On an empty file nextLine throws NoSuchElementException, caught below. The same
            // happens at the next call when the second line is asked for and the file has only one
            // line.
            String nextLine = scanner.nextLine();
            
            if(secondLineCheck.isSelected()) {
                
                nextLine = scanner.nextLine();
                
            }
            
            // A backslash is put before the separator so a character like | is matched literally:
            // a|b|c splits on the regex \| into a, b and c. String.split drops trailing empty
            // values, so a,b,, gives two values.
            firstLine = nextLine.split("\\"
                + ((SeparatorOption)separatorCombo.getSelectedItem()).getSeparator());
            
            for(String nextValue : firstLine) {
                // Values are trimmed, so " a , b" previews as a and b.
                previewValues.add(nextValue.trim());
            }
            
            scanner.close();
            
            previewModel.fireTableStructureChanged();
            
        } catch (FileNotFoundException ex) {
            // A missing file only prints the trace; previewValues stays empty, which onNext later
            // rejects.
            ex.printStackTrace();
        } catch (NoSuchElementException ex) {
            // Too few lines: the scanner is closed and the preview stays empty, with no message to
            // the user.
            scanner.close();
        }
        
    }
    
    
    /**
     * fills the preview with the first (or second) row of the active sheet of an Excel file.
     */
    private void loadExcelPreview() {
        
        if(filePathField.getText().trim().isEmpty()) {
            return;
        }

        // The stream is closed by try-with-resources even when parsing throws.
        try (FileInputStream in = new FileInputStream(new File(filePathField.getText()))){
            
            /*
             * locate the row to preview
             */
            boolean found = false;
            int index = 0, colCount = 0;
            // Receives getLastCellNum: one past the last cell index, or -1 when the row has no
            // cells, so the column loop then runs zero times.
            short firstCellNum = -1;
            
            Workbook workbook = null;
            Sheet sheet = null;
            Iterator rowIterator = null;
            Row firstRow = null;
            Cell nextCellCheck = null;

            // .xlsx is read with the XML-based XSSF classes; every other path, in practice .xls,
            // goes to HSSF.
            if(filePathField.getText().trim().toLowerCase().endsWith(".xlsx")) {
                workbook = new XSSFWorkbook(in);
                // The preview comes from whichever sheet was active when the workbook was saved.
                sheet = (XSSFSheet) workbook.getSheetAt(workbook.getActiveSheetIndex());
                rowIterator = ((XSSFSheet)sheet).iterator();
            } else {
                workbook = new HSSFWorkbook(in);
                sheet = (HSSFSheet) workbook.getSheetAt(workbook.getActiveSheetIndex());
                rowIterator = ((HSSFSheet)sheet).iterator();
            }
            
            // The iterator yields only rows stored in the sheet, so the first row means the first
            // stored row, which may not be sheet row 1.
            while(rowIterator.hasNext()) {

                index++;
                
                found = true;
                
                firstRow = (Row) rowIterator.next();
                firstCellNum = firstRow.getLastCellNum();
                
                // Without the check box the loop stops after one row; with it, after the second,
                // or when rows run out.
                if(secondLineCheck.isSelected() &&
                   index == 2) {
                    break;
                } else if(!secondLineCheck.isSelected()) {
                    break;
                }
                
            }
            
            in.close();
            
            hasData = found;
            
            if(hasData) {
                
                // Ending with index 1 while the second line was wanted means the sheet had only
                // one row.
                if(secondLineCheck.isSelected() &&
                   index == 1) {
                    hasData = false;
                    JOptionPane.showMessageDialog(owner, "The selected file does "
                        + "not have a second row of data.", "Empty Row",
                        JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                
            } else {
                JOptionPane.showMessageDialog(owner, "The selected file does not "
                    + "have any readable data.", "Empty File",
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            // Cells missing inside the row become empty strings, so position n in previewValues
            // matches sheet column n, the column index later used as the mapping key.
            for(colCount=0; colCount<firstCellNum; colCount++) {

                
                if((nextCellCheck = firstRow.getCell(colCount)) == null) {
                    previewValues.add("");
                } else {
                    // Setting the string type first means the switch sees STRING for converted
                    // cells and reads them through getStringCellValue in the default branch.
                    nextCellCheck.setCellType(CellType.STRING);

                    switch (nextCellCheck.getCellType()) {
                        default:
                            previewValues.add(String.valueOf(nextCellCheck.getStringCellValue()));
                            break;
                        case NUMERIC:
                            previewValues.add(String.valueOf(nextCellCheck.getNumericCellValue()));
                            break;
                        case BOOLEAN:
                            previewValues.add(String.valueOf(nextCellCheck.getBooleanCellValue()));
                            break;
                        case FORMULA:
                            previewValues.add(String.valueOf(nextCellCheck.getCellFormula()));
                            break;
                        case ERROR:
                            previewValues.add(String.valueOf(nextCellCheck.getErrorCellValue()));
                            break;
                        case BLANK:
                            previewValues.add("");
                            break;
                    }
                }

                
            }
            
            // Fired only after every column is added, so the table is rebuilt once.
            previewModel.fireTableStructureChanged();
            
        } catch (Exception ex) {
            // Any failure, such as an unreadable workbook, prints the trace and reports the
            // message; values added before the failure stay in the list.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(owner, "An Error was discovered while "
                + "reading the file:\n" + ex.getMessage(), "File Parse Error",
                JOptionPane.INFORMATION_MESSAGE);
        }
        
    }
    
}
