/*
 * Supplies per-row cell renderers and editors for the value column (index 1) of a property table,
 * so each row shows and edits with the control that fits its property. Row 0 and row 2 use plain
 * text. Row 1 offers the SectionArrangement values, row 3 the CalculatorType values and row 4 a
 * Yes/No choice. Every other column falls back to JTable's defaults. A new renderer or editor
 * object is built on every call. The owner argument is accepted but not stored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
final class PropertyTable extends JTable {
    PropertyTable(PaperPanel owner, TableModel model) {
        super(model);
    }

    @Override
    public final TableCellRenderer getCellRenderer(int row, int column) {
        // The row numbers fix which property each row of the model must hold; reordering the
        // model's rows would pair values with the wrong control.
        if (column == 1) {
            switch (row) {
            case 0:
                return new DefaultTableCellRenderer();
            case 1:
                return new ComboCellRenderer(SectionArrangement.values());
            case 2:
                return new DefaultTableCellRenderer();
            case 3:
                return new ComboCellRenderer(CalculatorType.values());
            case 4:
                return new ComboCellRenderer(new String[] {"Yes", "No"});
            default:
                // Rows past 4 in the value column get no renderer from this method.
                return null;
            }
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public final TableCellEditor getCellEditor(int row, int column) {
        // This mapping mirrors getCellRenderer row for row, so each cell is edited with the same
        // kind of control it is drawn with.
        if (column == 1) {
            switch (row) {
            case 0:
                return new TextCellEditor(new JTextField());
            case 1:
                return new ComboCellEditor(new JComboBox(SectionArrangement.values()));
            case 2:
                return new TextCellEditor(new JTextField());
            case 3:
                return new ComboCellEditor(new JComboBox(CalculatorType.values()));
            case 4:
                return new ComboCellEditor(new JComboBox(new String[] {"Yes", "No"}));
            default:
                return null;
            }
        }
        return super.getCellEditor(row, column);
    }
}
