/*
 * A wizard page where each value from the import page's preview is assigned a result field from a
 * fixed option list. loadData with Alignment.RIGHT reads the preview values, creates one mapping
 * per value and resets every mapping to the placeholder. onNext continues only when each real
 * result field has been chosen at least once, and getMappedFields then reports the choices by row
 * index. The path, separator and flags are read through from the previous page, which must be an
 * ImportFileCard.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public final class FieldMappingCard extends WizardPage {
   private JTable table;
   private FormDialog frame;
   String[] headers = new String[]{"File Field Value", "Result Mapping Field"};
   ArrayList mappingOptions;
   ColumnMappingTableModel mappingModel;
   String[] fileFields;
   FieldMapping[] mappings;
   private JTextArea noteArea;

   public FieldMappingCard(FormDialog frame) {
      this.frame = frame;
      this.mappingOptions = new ArrayList();
      // Index 0 is the placeholder. onNext never counts its empty field name, and getMappedFields
      // skips rows still equal to it.
      this.mappingOptions.add(new FieldMapping("", "--Choose Mapping Field--", true, ValueType.TEXT));
      this.mappingOptions.add(new FieldMapping("examinee_code", "Examinee Code/ID", true, ValueType.TEXT));
      this.mappingOptions.add(new FieldMapping("fkpapers", "Paper ID", true, ValueType.INTEGER));
      this.mappingOptions.add(new FieldMapping("question_count", "Question Count", true, ValueType.INTEGER));
      this.mappingOptions.add(new FieldMapping("answered", "Answered", true, ValueType.INTEGER));
      this.mappingOptions.add(new FieldMapping("unanswered", "Unanswered", true, ValueType.INTEGER));
      this.mappingOptions.add(new FieldMapping("skipped", "Skipped", true, ValueType.INTEGER));
      this.mappingOptions.add(new FieldMapping("score", "Score", true, ValueType.NUMERIC));
      this.mappingOptions.add(new FieldMapping("maximum_score", "Obtainable Score", true, ValueType.NUMERIC));
      this.mappingOptions.add(new FieldMapping("question_data", "Question Data", true, ValueType.TEXT));
      this.mappingOptions.add(new FieldMapping("integrity", "Integrity", true, ValueType.TEXT));
      this.mappingModel = new ColumnMappingTableModel(this, (byte)0);
      this.table = new JTable(this.mappingModel);
      this.table.setDefaultRenderer(Object.class, new AlignedCellRenderer());
      // The editor and the renderer of the mapping column are both built from the same option
      // array, so they offer and show the same FieldMapping entries.
      this.table.getColumnModel().getColumn(1).setCellEditor(new ComboBoxCellEditor(new JComboBox((FieldMapping[])this.mappingOptions.toArray(new FieldMapping[0]))));
      this.table.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxCellRenderer((FieldMapping[])this.mappingOptions.toArray(new FieldMapping[0])));
      this.contentPanel.setLayout(new BorderLayout());
      JPanel notePanel;
      (notePanel = new JPanel(new BorderLayout())).setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
      this.noteArea = new JTextArea();
      this.noteArea.setLineWrap(true);
      this.noteArea.setWrapStyleWord(true);
      this.noteArea.setEditable(false);
      this.noteArea.setFocusable(false);
      this.noteArea.setFont(new Font(this.noteArea.getFont().getName(), Font.BOLD, this.noteArea.getFont().getSize()));
      this.noteArea.setMargin(new Insets(10, 10, 10, 10));
      this.noteArea.setBackground(AppContext.backgroundColor);
      this.noteArea.setText("MAP FILE FIELDS TO EXAMINEE RESULT FIELDS:\n\n - All Result fields are required and must be explicitly mapped\n - Rows missing required field(s) would be skipped or process would be terminated");
      notePanel.add(this.noteArea);
      JPanel tablePanel;
      (tablePanel = new JPanel(new BorderLayout())).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      tablePanel.add(new JScrollPane(this.table));
      this.contentPanel.add(notePanel, "North");
      this.contentPanel.add(tablePanel, "Center");
      this.nextButton.setText("Start >>");
   }

   @Override
   public final void onNext() {
      int mappedCount = 0;
      HashSet counted = new HashSet();

      // Counts distinct recognised field names among the chosen mappings, and the set stops a
      // field chosen for two columns from counting twice. Ten columns mapped to the ten real
      // fields give 10 and pass. Nine distinct fields plus one repeat give 9, and the page stays
      // put.
      for(int index = 0; index < this.mappings.length; ++index) {
         switch(this.mappings[index].getFieldName()) {
         case "question_count":
         case "answered":
         case "score":
         case "fkpapers":
         case "examinee_code":
         case "gender":
         case "code":
         case "question_data":
         case "unanswered":
         case "maximum_score":
         case "skipped":
         case "integrity":
            if (counted.add(this.mappings[index].getFieldName())) {
               ++mappedCount;
            }
         }
      }

      // every option except the placeholder must be mapped
      if (mappedCount < this.mappingOptions.size() - 1) {
         // 0 is the value of JOptionPane.ERROR_MESSAGE.
         JOptionPane.showMessageDialog(this.frame, "Process cannot continue without mapping all result fields", "Missing Required Mappings", 0);
      } else {
         CardLayout layout = (CardLayout)this.getParent().getLayout();
         layout.show(this.getParent(), this.nextPage.getCardName());
         this.nextPage.loadData(Alignment.RIGHT);
      }
   }

   @Override
   public final void onPrevious() {
      // Goes back without resetting anything. The mappings are rebuilt only when this page is next
      // loaded with Alignment.RIGHT.
      CardLayout layout = (CardLayout)this.getParent().getLayout();
      layout.show(this.getParent(), this.previousPage.getCardName());
   }

   @Override
   public final void loadData(Alignment alignment) {
      if (alignment == Alignment.RIGHT) {
         // A preview of 12 values gives 12 mappings, each starting at the placeholder, so any
         // earlier choices are discarded.
         this.fileFields = ((ImportFileCard)this.previousPage).getPreviewValues();
         if (this.fileFields != null) {
            this.mappings = new FieldMapping[this.fileFields.length];

            for(int index = 0; index < this.mappings.length; ++index) {
               this.mappings[index] = (FieldMapping)this.mappingOptions.get(0);
            }
         }

         // The table is told to refresh even when no preview values were returned.
         this.mappingModel.fireTableDataChanged();
      }

   }

   /**
    * These four getters read straight through to the previous page, so it must be the
    * ImportFileCard that supplied the preview.
    */
   public final String getFilePath() {
      return ((ImportFileCard)this.previousPage).getFilePath();
   }

   public final char getSeparator() {
      return ((ImportFileCard)this.previousPage).getSeparator();
   }

   public final boolean isSkipFirstLine() {
      return ((ImportFileCard)this.previousPage).isSkipFirstLine();
   }

   public final boolean isTerminateOnError() {
      return ((ImportFileCard)this.previousPage).isTerminateOnError();
   }

   @Override
   public final String getCardName() {
      return "wizard2Card";
   }

   /**
    * Keys are row indexes, boxed as Integer, which also index the mappings array. Rows left on the
    * placeholder are left out, so 12 rows with 10 mapped give 10 entries.
    */
   public final HashMap getMappedFields() {
      HashMap mapped = new HashMap();

      for(int row = 0; row < this.mappingModel.getRowCount(); ++row) {
         if (!this.mappings[row].equals(this.mappingOptions.get(0))) {
            mapped.put(row, this.mappings[row]);
         }
      }

      return mapped;
   }
}
