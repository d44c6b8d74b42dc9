/*
 * Wizard step in which each column of a previewed import file can be matched to an examinee field,
 * with exactly one match allowed. The constructor gathers the choices (a placeholder, four fixed
 * fields, and extra fields read from examinee_fieldnames) and wires them into combo-box editors
 * and renderers for the table's second column. A forward entry reads the previous page's preview
 * values and resets every row to the placeholder. onNext counts the rows that are off the
 * placeholder and moves on only when that count is one. The previous card must be an
 * ExamineeFileImportPage, because every read from it casts to that type.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Insets;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public final class FieldMappingCard extends WizardStep {
    private JTable table;
    private PartitionDialog wizard;
    String[] columnHeaders = { "File Field Value", "Examinee Mapping Field" };
    /**
     * Index 0 is the placeholder; onNext and getMappings treat any row equal to it as unmapped.
     */
    ArrayList mappingFields;
    MappingTableModel3 tableModel;
    /**
     * Preview values from the previous page, one table row per entry.
     */
    String[] fileFields;
    /**
     * Choice for each row, in step with fileFields; it stays null until enter runs with non-null
     * preview values.
     */
    NamedOption[] selectedMappings;
    private JTextArea instructionArea;

    public FieldMappingCard(final PartitionDialog wizard) {
        this.wizard = wizard;
        this.mappingFields = new ArrayList();
        // The empty key marks the placeholder option.
        this.mappingFields.add(new NamedOption("", "--Choose Mapping Field--", true, FieldTypes.TEXT));
        this.mappingFields.add(new NamedOption("examinee_code", "Examinee Code/ID", true, FieldTypes.TEXT));
        this.mappingFields.add(new NamedOption("fullname", "Full Name", true, FieldTypes.TEXT));
        this.mappingFields.add(new NamedOption("phone", "Phone Number", true, FieldTypes.TEXT));
        this.mappingFields.add(new NamedOption("email", "Email Address", true, FieldTypes.TEXT));
        final DatabaseQuery query;
        // Only fields that are not on the default table are added. They follow the fixed options
        // in the order the result set returns them.
        if ((query = new DatabaseQuery("SELECT field_name, column_name, data_type FROM examinee_fieldnames WHERE on_default_table = 0")).isConnected()) {
            try {
                final ResultSet executeQuery = query.getStatement().executeQuery();
                while (executeQuery.next()) {
                    // column_name becomes the key, field_name the label, and data_type is turned
                    // into a field type.
                    this.mappingFields.add(new NamedOption(executeQuery.getString("column_name"), executeQuery.getString("field_name"), false, AppUtil.toColumnType(executeQuery.getString("data_type"))));
                }
                executeQuery.close();
            }
            catch (Exception e) {
                // A failed read is printed and shown, and the list keeps just the options read so
                // far; the card still builds.
                e.printStackTrace();
                AppUtil.showError(e);
            }
        }
        else {
            AppUtil.showError(query.getError());
        }
        // Closed on every path, including when the connection failed.
        query.close();
        this.tableModel = new MappingTableModel3(this);
        (this.table = new JTable(this.tableModel)).setDefaultRenderer(Object.class, new AlignedCellRenderer());
        // The editor and the renderer get separate arrays made from the same list, so both show
        // the same options in the same order.
        this.table.getColumnModel().getColumn(1).setCellEditor(new ComboBoxCellEditor(new JComboBox(this.mappingFields.toArray(new NamedOption[0]))));
        this.table.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxCellRenderer(this.mappingFields.toArray(new NamedOption[0])));
        super.contentPanel.setLayout(new BorderLayout());
        final JPanel component;
        (component = new JPanel(new BorderLayout())).setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
        (this.instructionArea = new JTextArea()).setLineWrap(true);
        this.instructionArea.setWrapStyleWord(true);
        this.instructionArea.setEditable(false);
        this.instructionArea.setFocusable(false);
        this.instructionArea.setFont(new Font(this.instructionArea.getFont().getName(), Font.BOLD, this.instructionArea.getFont().getSize()));
        this.instructionArea.setMargin(new Insets(10, 10, 10, 10));
        this.instructionArea.setBackground(AppUtil.accentColor);
        String text = "";
        text += "MAP JUST ONE FILE FIELD TO EXAMINEE FIELD:";
        final String s = text + "\n\n";
        text = s + " - You can only select one field to use for matching.";
        this.instructionArea.setText(text);
        component.add(this.instructionArea);
        final JPanel component2;
        (component2 = new JPanel(new BorderLayout())).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final JScrollPane scrollPane = new JScrollPane(this.table);
        component2.add(AppUtil.styleScrollPane(scrollPane));
        super.contentPanel.add(component, "North");
        super.contentPanel.add(component2, "Center");
        super.nextButton.setText("Start >>");
    }

    @Override
    public final void onNext() {
        int mappedCount = 0;
        // Example: rows set to placeholder, Email and placeholder give a count of 1, so the wizard
        // moves on; zero or two picks show the error instead. Requires selectedMappings to have
        // been set by enter.
        for (int i = 0; i < this.selectedMappings.length; ++i) {
            if (!this.selectedMappings[i].equals(this.mappingFields.get(0))) {
                ++mappedCount;
            }
        }
        if (mappedCount == 1) {
            ((CardLayout)this.getParent().getLayout()).show(this.getParent(), super.nextCard.getCardName());
            super.nextCard.enter(Alignment.RIGHT);
        }
        else {
            JOptionPane.showMessageDialog(this.wizard, "You have to select exactly one field to use for the matching.", "Invalid Selection", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public final void onPrevious() {
        ((CardLayout)this.getParent().getLayout()).show(this.getParent(), super.prevCard.getCardName());
    }

    @Override
    public final void enter(final Alignment alignment) {
        // Only a RIGHT entry rebuilds the rows; any other alignment keeps the current choices.
        if (alignment == Alignment.RIGHT) {
            this.fileFields = ((ExamineeFileImportPage)super.prevCard).getPreviewValues();
            // If the preview values are null, selectedMappings keeps its earlier array.
            if (this.fileFields != null) {
                this.selectedMappings = new NamedOption[this.fileFields.length];
                for (int i = 0; i < this.selectedMappings.length; ++i) {
                    this.selectedMappings[i] = (NamedOption)this.mappingFields.get(0);
                }
            }
            this.tableModel.fireTableDataChanged();
        }
    }

    /**
     * Each getter below forwards one value from the previous page; this one returns its file path.
     */
    public final String getDelimiter() {
        return ((ExamineeFileImportPage)super.prevCard).getFilePath();
    }

    public final char getQuoteChar() {
        // Returns the previous page's separator.
        return ((ExamineeFileImportPage)super.prevCard).getSeparator();
    }

    public final boolean isHeaderRow() {
        // Returns the previous page's skip-first-line flag.
        return ((ExamineeFileImportPage)super.prevCard).isSkipFirstLine();
    }

    public final boolean isTrimValues() {
        // Returns the previous page's terminate-on-error flag.
        return ((ExamineeFileImportPage)super.prevCard).isTerminateOnError();
    }

    public final boolean isSkipEmptyLines() {
        // Returns the previous page's assign-group flag.
        return ((ExamineeFileImportPage)super.prevCard).isAssignGroup();
    }

    public final int getStartRow() {
        // Returns the previous page's selected group id.
        return ((ExamineeFileImportPage)super.prevCard).getSelectedGroupId();
    }

    @Override
    public final String getCardName() {
        return "wizard2Card";
    }

    public final HashMap<Integer, NamedOption> getMappings() {
        // Keys are the indexes of rows with a real choice; for example, rows set to placeholder
        // and Phone give {1 -> Phone}. The loop runs to the model's row count, so selectedMappings
        // must be at least that long.
        final HashMap<Integer, NamedOption> hashMap = new HashMap<Integer, NamedOption>();
        for (int i = 0; i < this.tableModel.getRowCount(); ++i) {
            if (!this.selectedMappings[i].equals(this.mappingFields.get(0))) {
                hashMap.put(i, this.selectedMappings[i]);
            }
        }
        return hashMap;
    }
}
