/*
 * Builds a wizard page where the user picks an Excel or delimited text file for an examinee
 * import, sets options, and sees one line of the file in a single-row preview table. Browsing,
 * ticking the second-line box or changing the separator all go through actionPerformed. It clears
 * previewValues and refills it through loadDelimitedPreview or loadExcelPreview, chosen by the
 * file extension. getPreviewValues, getFilePath, getSeparator and the two flag getters hand these
 * settings out. onNext moves on only once there is a file, a separator for text files and at least
 * three preview values.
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
import javax.swing.table.AbstractTableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class ImportFileCard extends WizardPage {
   private JPanel notePanel;
   private JPanel optionsPanel;
   private JPanel previewPanel;
   private JTextArea noteArea;
   private JTextField filePathField;
   private JButton browseButton;
   private JCheckBox secondLineCheckBox;
   private JCheckBox skipFirstCheckBox;
   private JCheckBox terminateCheckBox;
   private JComboBox separatorCombo;
   private PartitionDialog frame;
   /**
    * Trimmed string values of the previewed line, in column order. The list is cleared and
    * refilled on every reload, and its size sets the preview table's column count.
    */
   ArrayList previewValues;
   private JFileChooser fileChooser;
   /**
    * Set by loadExcelPreview to whether a usable row was read. It is false when the second row was
    * asked for but the sheet has only one.
    */
   private boolean hasData;
   /**
    * Package-visible because PreviewCellRenderer copies this label's colours onto the preview
    * cells.
    */
   JLabel separatorLabel;
   private JTable previewTable;
   private AbstractTableModel tableModel;
   /**
    * Kept as a field so the finally block in loadDelimitedPreview can close it on every path.
    */
   private Scanner scanner;

   public ImportFileCard(PartitionDialog frame) {
      this.frame = frame;
      this.previewValues = new ArrayList();
      this.hasData = false;
      this.tableModel = new PreviewTableModel(this.previewValues);
      this.notePanel = new JPanel(new BorderLayout());
      this.notePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
      this.noteArea = new JTextArea();
      this.noteArea.setLineWrap(true);
      this.noteArea.setWrapStyleWord(true);
      this.noteArea.setOpaque(false);
      this.noteArea.setEditable(false);
      this.noteArea.setFocusable(false);
      this.noteArea.setFont(new Font(this.noteArea.getFont().getName(), Font.BOLD, this.noteArea.getFont().getSize()));
      this.noteArea.setMargin(new Insets(10, 10, 10, 10));
      this.noteArea.setBackground(AppUtil.lightGray);
      this.noteArea.setText("PLEASE NOTE THE FOLLOWING:\n\n - Supported File Types: Excel Files (*.xls, *.xlsx) and Delimited Plain Text Files (*.txt, *.csv)\n - Each Examinee's Paper result for the Exam MUST be on a separate line/row");
      this.notePanel.add(this.noteArea);
      this.filePathField = new JTextField();
      this.filePathField.setEditable(false);
      this.browseButton = new JButton("Browse...");
      this.browseButton.addActionListener(this);
      this.secondLineCheckBox = new JCheckBox("Show the second line in the preview");
      this.skipFirstCheckBox = new JCheckBox("Skip the first line/row during the importation process");
      this.terminateCheckBox = new JCheckBox("Terminate Process on error discovery.");
      this.separatorLabel = new JLabel("Field Separator: ");
      // The rest of the page treats index 0 as "no separator chosen". getSeparator returns that
      // entry's space if it is still selected.
      this.separatorCombo = new JComboBox(new SeparatorOption[]{new SeparatorOption("--Choose Separator--", ' '), new SeparatorOption("Comma (,)", ','), new SeparatorOption("Tab Space", '\t'), new SeparatorOption("Pipe/Vertical Bar (|)", '|'), new SeparatorOption("Semi Colon (;)", ';'), new SeparatorOption("Colon (:)", ':'), new SeparatorOption("Hyphen (-)", '-'), new SeparatorOption("Underscore (_)", '_'), new SeparatorOption("Pound/Hash (#)", '#'), new SeparatorOption("Percent (%)", '%')});
      // The combo and the second-line box report to actionPerformed, which reloads the preview
      // when either changes. The other two check boxes are read only through their getters.
      this.separatorCombo.addActionListener(this);
      this.secondLineCheckBox.setFocusable(false);
      this.secondLineCheckBox.addActionListener(this);
      this.terminateCheckBox.setFocusable(false);
      this.skipFirstCheckBox.setFocusable(false);
      this.optionsPanel = new JPanel(new GridBagLayout());
      this.optionsPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
      AppUtil.addToGrid(new JLabel("Choose File: "), 0, 0, 1, 1, 0, 0, this.optionsPanel);
      AppUtil.addToGrid(this.filePathField, 0, 1, 1, 1, 1, 0, this.optionsPanel);
      AppUtil.addToGrid(this.browseButton, 0, 2, 1, 1, 0, 0, this.optionsPanel);
      AppUtil.addToGrid(this.secondLineCheckBox, 1, 0, 3, 1, 1, 0, this.optionsPanel);
      AppUtil.addToGrid(this.skipFirstCheckBox, 2, 0, 3, 1, 1, 0, this.optionsPanel);
      AppUtil.addToGrid(this.terminateCheckBox, 3, 0, 3, 1, 1, 0, this.optionsPanel);
      AppUtil.addToGrid(new JLabel(""), 4, 0, 3, 1, 1, 1, this.optionsPanel);
      AppUtil.addToGrid(this.separatorLabel, 5, 0, 1, 1, 0, 0, this.optionsPanel);
      AppUtil.addToGrid(this.separatorCombo, 5, 1, 2, 1, 1, 0, this.optionsPanel);
      // The separator row is shown only after a .txt or .csv file has been accepted.
      this.separatorLabel.setVisible(false);
      this.separatorCombo.setVisible(false);
      this.previewTable = new JTable(this.tableModel);
      // Auto-resize is off so each column keeps the width the renderer gives it for its text; the
      // always-present horizontal scroll bar covers any overflow.
      this.previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.previewTable.getTableHeader().setResizingAllowed(false);
      this.previewTable.setRowSelectionAllowed(false);
      this.previewTable.setColumnSelectionAllowed(false);
      this.previewTable.setCellSelectionEnabled(false);
      this.previewTable.setDefaultRenderer(Object.class, new PreviewCellRenderer(this));
      // An 80-pixel-high panel in the South slot with no vertical scroll bar, since the preview
      // never has more than one row.
      this.previewPanel = new FixedHeightPanel3(this, new BorderLayout());
      this.previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), "File data preview"));
      this.previewPanel.add(new JScrollPane(this.previewTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));
      // Nothing comes before this page, so Previous stays disabled and onPrevious does nothing.
      this.previousButton.setEnabled(false);
      this.contentPanel.setLayout(new BorderLayout());
      this.contentPanel.add(this.notePanel, "North");
      this.contentPanel.add(this.optionsPanel, "Center");
      this.contentPanel.add(this.previewPanel, "South");
   }

   @Override
   public final void onNext() {
      // The checks run in order and stop at the first failure. The path field is read-only, so it
      // holds only what Browse accepted.
      if (this.filePathField.getText().trim().isEmpty()) {
         JOptionPane.showMessageDialog(this.frame, "Please select a valid file to process.", this.frame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
      } else if ((this.filePathField.getText().trim().toLowerCase().endsWith(".csv") || this.filePathField.getText().trim().toLowerCase().endsWith(".txt")) && this.separatorCombo.getSelectedIndex() == 0) {
         JOptionPane.showMessageDialog(this.frame, "Please select the field separator used within the file.", this.frame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
      } else if (this.previewValues.size() < 3) {
         JOptionPane.showMessageDialog(this.frame, "Unable to get a valid file preview with minimum requirements\nPlease Select a valid file and/or setting.", this.frame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
      } else {
         // The parent must use CardLayout. The next card is shown first and then loaded with
         // Alignment.RIGHT.
         CardLayout layout = (CardLayout)this.getParent().getLayout();
         layout.show(this.getParent(), this.nextPage.getCardName());
         this.nextPage.loadData(Alignment.RIGHT);
      }
   }

   @Override
   public final void onPrevious() {
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // The event reaches the base page first; the branches below match only this page's own
      // controls.
      super.actionPerformed(event);
      int option;
      if (event.getSource() == this.browseButton) {
         // The chooser is built once and reused, so each later Browse opens where the previous one
         // ended.
         if (this.fileChooser == null) {
            this.fileChooser = new JFileChooser();
            this.fileChooser.setDialogTitle("Choose Examinees Data File");
            this.fileChooser.setAcceptAllFileFilterUsed(false);
            this.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            this.fileChooser.setMultiSelectionEnabled(false);
            // Start in the directory of the shared ExamAndExamineeActions chooser when it has one.
            if (ExamAndExamineeActions.fileChooser != null && ExamAndExamineeActions.fileChooser.getCurrentDirectory() != null) {
               this.fileChooser.setCurrentDirectory(ExamAndExamineeActions.fileChooser.getCurrentDirectory());
            }

            this.fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Microsoft Excel 97-2003 Sheet (*.xls)", "xls"));
            this.fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Microsoft Excel Sheet (*.xlsx)", "xlsx"));
            this.fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Text Files (*.txt)", "txt"));
            this.fileChooser.addChoosableFileFilter(new CsvFileFilter(this));
         }

         if ((option = this.fileChooser.showOpenDialog(this.frame)) == JFileChooser.APPROVE_OPTION) {
            // A typed name can get past the filters, so existence, readability and one of the four
            // extensions are checked again here. The check ignores case, so DATA.XLSX passes.
            if (this.fileChooser.getSelectedFile() != null && this.fileChooser.getSelectedFile().exists() && this.fileChooser.getSelectedFile().canRead() && (this.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xls") || this.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xlsx") || this.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") || this.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv"))) {
               this.filePathField.setText(this.fileChooser.getSelectedFile().getAbsolutePath());
               // The old preview is dropped before reloading, so a failed load leaves an empty
               // table rather than the previous file's values.
               this.clearPreview();
               if (this.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".txt") || this.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")) {
                  // A .csv file preselects Comma (index 1). A .txt file keeps the current
                  // selection; if that is still the placeholder, the preview stays empty until a
                  // separator is picked.
                  if (this.fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv")) {
                     this.separatorCombo.setSelectedIndex(1);
                  }

                  this.separatorCombo.setVisible(true);
                  this.separatorLabel.setVisible(true);
                  this.loadDelimitedPreview();
               } else {
                  this.separatorLabel.setVisible(false);
                  this.separatorCombo.setVisible(false);
                  // Any accepted file reaching here is .xls or .xlsx, and loadExcelPreview picks
                  // the workbook type from the extension.
                  this.loadExcelPreview();
               }
            } else {
               JOptionPane.showMessageDialog(this.frame, "The selected file does not exist or is not supported", "Invalid File", JOptionPane.ERROR_MESSAGE);
            }
         }
      } else if (event.getSource() == this.secondLineCheckBox || event.getSource() == this.separatorCombo) {
         // A change to either control rebuilds the preview from the file on disk.
         this.clearPreview();
         if (this.filePathField.getText().trim().toLowerCase().endsWith(".txt") || this.filePathField.getText().trim().toLowerCase().endsWith(".csv")) {
            if (this.separatorCombo.getSelectedIndex() == 0) {
               return;
            }

            this.loadDelimitedPreview();
         } else if (event.getSource() != this.separatorCombo) {
            this.loadExcelPreview();
         }
      }

   }

   @Override
   public final void loadData(Alignment alignment) {
   }

   /**
    * Returns a new array, so callers cannot change the preview list through it. It is empty when
    * nothing is loaded.
    */
   public final String[] getPreviewValues() {
      return (String[])this.previewValues.toArray(new String[0]);
   }

   public final String getFilePath() {
      return this.filePathField.getText();
   }

   public final char getSeparator() {
      return ((SeparatorOption)this.separatorCombo.getItemAt(this.separatorCombo.getSelectedIndex())).getSeparator();
   }

   public final boolean isSkipFirstLine() {
      return this.skipFirstCheckBox.isSelected();
   }

   public final boolean isTerminateOnError() {
      return this.terminateCheckBox.isSelected();
   }

   @Override
   public final String getCardName() {
      return "wizard1Card";
   }

   /**
    * Structure, not just data, is signalled because the column count follows the list size.
    */
   private void clearPreview() {
      this.previewValues.clear();
      this.tableModel.fireTableStructureChanged();
   }

   private void loadDelimitedPreview() {
      // Does nothing without a file path or while the placeholder separator is selected.
      if (!this.filePathField.getText().trim().isEmpty()) {
         if (this.separatorCombo.getSelectedIndex() != 0) {
            this.clearPreview();

            try {
               this.scanner = new Scanner(new FileInputStream(new File(this.filePathField.getText())));
               // nextLine throws NoSuchElementException when the file has no line, or no second
               // line when one is asked for. That case is reported below as an empty row.
               String line = this.scanner.nextLine();
               if (this.secondLineCheckBox.isSelected()) {
                  line = this.scanner.nextLine();
               }

               String[] parts;
               // The separator is prefixed with a backslash so characters such as | or - split
               // literally instead of acting as regex syntax. "A01|3|12" with the pipe gives three
               // values. String.split drops trailing empty fields, so "A01,3,," gives only two.
               int count = (parts = line.split("\\" + ((SeparatorOption)this.separatorCombo.getSelectedItem()).getSeparator())).length;

               for(int index = 0; index < count; ++index) {
                  String part = parts[index];
                  // Each value is trimmed, so " 25 " is stored as "25".
                  this.previewValues.add(part.trim());
               }

               this.scanner.close();
               this.tableModel.fireTableStructureChanged();
            } catch (FileNotFoundException e) {
               // A missing file only prints a stack trace; the preview stays empty, and onNext
               // then rejects it.
               e.printStackTrace();
            } catch (NoSuchElementException e) {
               JOptionPane.showMessageDialog(this.frame, "The selected file does not have a line of data to preview.", "Empty Row", JOptionPane.INFORMATION_MESSAGE);
            } finally {
               if (this.scanner != null) {
                  this.scanner.close();
               }
            }

         }
      }
   }

   private void loadExcelPreview() {
      if (!this.filePathField.getText().trim().isEmpty()) {
         try (FileInputStream stream = new FileInputStream(new File(this.filePathField.getText()))) {
            Iterator rows;
            // An .xlsx path opens as an XSSF workbook, and anything else reaching here is read as
            // an HSSF (.xls) workbook.
            if (this.filePathField.getText().trim().toLowerCase().endsWith(".xlsx")) {
               XSSFWorkbook workbook = new XSSFWorkbook(stream);
               // Rows come from the workbook's active sheet, which need not be its first.
               rows = workbook.getSheetAt(workbook.getActiveSheetIndex()).iterator();
            } else {
               HSSFWorkbook workbook = new HSSFWorkbook(stream);
               rows = workbook.getSheetAt(workbook.getActiveSheetIndex()).iterator();
            }

            boolean found = false;
            Row row = null;
            int rowCount = 0;
            short cellCount = 0;

            // stop at the first row, or at the second one when that is to be previewed
            while (rows.hasNext()) {
               ++rowCount;
               found = true;
               row = (Row)rows.next();
               // getLastCellNum is one past the last cell index. A row with cells only in columns
               // A and C gives 3, and the loop below produces three values with the middle one
               // empty.
               cellCount = row.getLastCellNum();
               // Without the second-line option the loop stops after the first row, and with it
               // after the second. A one-row sheet ends with rowCount 1, which is handled below.
               if (this.secondLineCheckBox.isSelected() && rowCount == 2 || !this.secondLineCheckBox.isSelected()) {
                  break;
               }
            }

            stream.close();
            this.hasData = found;
            if (this.hasData) {
               if (this.secondLineCheckBox.isSelected() && rowCount == 1) {
                  this.hasData = false;
                  JOptionPane.showMessageDialog(this.frame, "The selected file does not have a second row of data.", "Empty Row", JOptionPane.INFORMATION_MESSAGE);
               } else {
                  for(int index = 0; index < cellCount; ++index) {
                     Cell cell;
                     if ((cell = row.getCell(index)) == null) {
                        this.previewValues.add("");
                     } else {
                        // Each present cell is switched to string type before its type is read;
                        // absent and blank cells both become an empty string.
                        cell.setCellType(CellType.STRING);
                        switch(cell.getCellType()) {
                        case BLANK:
                           this.previewValues.add("");
                           break;
                        case BOOLEAN:
                           this.previewValues.add(String.valueOf(cell.getBooleanCellValue()));
                           break;
                        case ERROR:
                           this.previewValues.add(String.valueOf(cell.getErrorCellValue()));
                           break;
                        case FORMULA:
                           this.previewValues.add(String.valueOf(cell.getCellFormula()));
                           break;
                        case NUMERIC:
                           this.previewValues.add(String.valueOf(cell.getNumericCellValue()));
                           break;
                        default:
                           this.previewValues.add(String.valueOf(cell.getStringCellValue()));
                        }
                     }
                  }

                  this.tableModel.fireTableStructureChanged();
               }
            } else {
               JOptionPane.showMessageDialog(this.frame, "The selected file does not have any readable data.", "Empty File", JOptionPane.INFORMATION_MESSAGE);
            }
         } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this.frame, "An Error was discovered while reading the file:\n" + e.getMessage(), "File Parse Error", JOptionPane.INFORMATION_MESSAGE);
         }

      }
   }
}
