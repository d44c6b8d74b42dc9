/*
 * Settings table whose value column gets a per-row renderer and editor: rows 0 and 2 use plain
 * text, and rows 1, 3 and 4 use combo boxes over section arrangements, calculator types and
 * Yes/No. Other columns fall back to JTable's own choice.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class PaperTable extends JTable {
  private PaperPanel paperPanel;
  
  PaperTable(PaperPanel paperPanel, PaperSettingsTableModel model) {
    super(model);
    this.paperPanel = paperPanel;
  }
  
  @Override
  public final TableCellRenderer getCellRenderer(int row, int column) {
 
    // A new renderer is built on every call rather than cached, and the row index alone picks it,
    // so this relies on a fixed row order in the model.
    if (column == 1) {
      switch (row) {
      case 0:
        DefaultTableCellRenderer integerPickerRenderer = new DefaultTableCellRenderer();
        return integerPickerRenderer;
      case 1:
        // Lists every SectionArrangement constant, so the cell shows the same choices as the row 1
        // editor.
        ComboCellRenderer sectionArrangementRenderer = new ComboCellRenderer(SectionArrangement
          .values());
        return sectionArrangementRenderer;
      case 2:
        DefaultTableCellRenderer minutePickerRenderer = new DefaultTableCellRenderer();
        return minutePickerRenderer;
      case 3:
        ComboCellRenderer calculatorTypeRenderer = new ComboCellRenderer(
          CalculatorType.values());
        return calculatorTypeRenderer;
      case 4:
        ComboCellRenderer yesNoRenderer = new ComboCellRenderer(new String[] { "Yes", "No" });
        return yesNoRenderer;
      default:
        return null;
     }

    }

    return super.getCellRenderer(row, column);

  }
    
  @Override
  public final TableCellEditor getCellEditor(int row, int column) {
 
    // Editors mirror the renderers row for row: a text field for rows 0 and 2, combo boxes for
    // rows 1, 3 and 4.
    if (column == 1) {
      switch (row) {
        case 0:
          TextCellEditor integerPickerEditor = new TextCellEditor(new JTextField());
          return integerPickerEditor;
        case 1:
          ComboCellEditor sectionArrangementEditor = new ComboCellEditor(new JComboBox(
            SectionArrangement.values()));
          return sectionArrangementEditor;
        case 2:
          TextCellEditor minutePickerEditor = new TextCellEditor(new JTextField());
          return minutePickerEditor;
        case 3:
          ComboCellEditor calculatorTypeEditor = new ComboCellEditor(new JComboBox(
            CalculatorType.values()));
          return calculatorTypeEditor;
        case 4:
          // Row 4 offers the two strings Yes and No rather than enum constants.
          ComboCellEditor yesNoEditor = new ComboCellEditor(new JComboBox(new String[] {
            "Yes", "No" }));
          return yesNoEditor;
        default:
          return null;
      }
 
    }
 
    // Any column other than 1 uses JTable's default editor for that column's class.
    return super.getCellEditor(row, column);
 
  }
}
