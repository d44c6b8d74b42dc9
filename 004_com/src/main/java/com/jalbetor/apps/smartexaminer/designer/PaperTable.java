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
 
    if (column == 1) {
      switch (row) {
      case 0:
        DefaultTableCellRenderer integerPickerRenderer = new DefaultTableCellRenderer();
        return integerPickerRenderer;
      case 1:
        ComboCellRenderer comboCellRenderer = new ComboCellRenderer(SectionArrangement
          .values());
        return comboCellRenderer;
      case 2:
        DefaultTableCellRenderer minutePickerRenderer = new DefaultTableCellRenderer();
        return minutePickerRenderer;
      case 3:
        ComboCellRenderer calculatorTypeRenderer = new ComboCellRenderer(
          CalculatorType.values());
        return calculatorTypeRenderer;
      case 4:
        ComboCellRenderer comboCellRenderer2 = new ComboCellRenderer(new String[] { "Yes", "No" });
        return comboCellRenderer2;
      default:
        return null;
     }

    }

    return super.getCellRenderer(row, column);

  }
    
  @Override
  public final TableCellEditor getCellEditor(int row, int column) {
 
    if (column == 1) {
      switch (row) {
        case 0:
          TextCellEditor tce = new TextCellEditor(new JTextField());
          return tce;
        case 1:
          ComboCellEditor comboCellEditor = new ComboCellEditor(new JComboBox(
            SectionArrangement.values()));
          return comboCellEditor;
        case 2:
          TextCellEditor tce2 = new TextCellEditor(new JTextField());
          return tce2;
        case 3:
          ComboCellEditor comboCellEditor3 = new ComboCellEditor(new JComboBox(
            CalculatorType.values()));
          return comboCellEditor3;
        case 4:
          ComboCellEditor comboCellEditor2 = new ComboCellEditor(new JComboBox(new String[] {
            "Yes", "No" }));
          return comboCellEditor2;
        default:
          return null;
      }
 
    }
 
    return super.getCellEditor(row, column);
 
  }
}
