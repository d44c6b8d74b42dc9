/*
 * Settings table whose second column uses combo boxes chosen by row. Row 0 picks an ExamPaperFlow
 * value, rows 1 and 2 pick "No" or "Yes", and other rows in that column get null for both renderer
 * and editor. The first column keeps JTable's defaults.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

final class PaperTable extends JTable {
    PaperTable(ExamEditor editor, TableModel model) {
        super(model);
    }

    @Override
    public final TableCellRenderer getCellRenderer(final int row,
                                                   final int column) {
        // A new renderer is built on each call, so every paint of these cells creates one.
        if (column == 1)
            switch (row) {
                case 0:
                    return new ComboCellRenderer(ExamPaperFlow.values());
                case 1:
                case 2:
                    return new ComboCellRenderer(new String[]{"No", "Yes"});
                default:
                    return null;
            }

        return super.getCellRenderer(row, column);
    }

    @Override
    public final TableCellEditor getCellEditor(final int row, final int column) {
        // For each row, the editor offers the same choices as the renderer, so the shown value and
        // the edited value come from one list.
        if (column == 1)
            switch (row) {
                case 0:
                    return new ComboCellEditor(new JComboBox(ExamPaperFlow
                            .values()));
                case 1:
                case 2:
                    return new ComboCellEditor(new JComboBox(new String[]{
                            "No", "Yes"}));
                default:
                    return null;
            }

        return super.getCellEditor(row, column);
    }
}
