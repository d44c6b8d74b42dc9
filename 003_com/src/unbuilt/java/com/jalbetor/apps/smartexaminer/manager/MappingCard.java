package com.jalbetor.apps.smartexaminer.manager;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Wizard page that maps file fields to examinee fields. Leaving it requires exactly one field to
 * be mapped.
 */
public final class MappingCard extends WizardPage {

    private javax.swing.JTable mappingTable;
    private FormDialog wizard;
    ValueTableModel tableModel;
    /**
     * One entry per file field; an entry equal to fieldChoices.get(0) means the field is unmapped.
     * onNext and getColumnMappings read it, so loadData must fill it first.
     */
    SelectableOption[] selectedMappings;
    String[] fileFields;
    String[] mappingOptions = new String[]{"File Field Value","Examinee Mapping Field"};
    /**
     * Index 0 is the "no mapping" placeholder that every comparison in this class relies on.
     */
    ArrayList fieldChoices;
    private JTextArea helpText;

    public MappingCard(FormDialog wizard) {
        this.wizard = wizard;

        fieldChoices = new ArrayList();
        //Populate default fields
        fieldChoices.add(new SelectableOption("", "--Choose Mapping Field--", true, DataType.TEXT));
        fieldChoices.add(new SelectableOption("examinee_code", "Examinee Code/ID", true, DataType.TEXT));
        fieldChoices.add(new SelectableOption("fullname", "Full Name", true, DataType.TEXT));
        fieldChoices.add(new SelectableOption("phone", "Phone Number", true, DataType.TEXT));
        fieldChoices.add(new SelectableOption("email", "Email Address", true, DataType.TEXT));
        //Load mapping options here
        DatabaseQuery mysql = new DatabaseQuery("SELECT field_name, column_name, data_type FROM examinee_fieldnames WHERE on_default_table = 0");
        // If the connection or query fails, the built-in fields are still offered.
        if (mysql.isConnected()) {
            try {
                java.sql.ResultSet rs = mysql.getStatement().executeQuery();
                while (rs.next()) {
                    fieldChoices.add(new SelectableOption(rs.getString("column_name"), rs.getString("field_name"), false, AppContext.toDataType(rs.getString("data_type"))));
                }
                rs.close();
            } catch (Exception e) {
                //error loading mapping options
                e.printStackTrace();
            }

        } else {
            //Error connecting to database
            AppContext.showError(mysql.getError());
        }
        // Closed on both the connected and the failed path.
        mysql.close();

        //Instantiate table model
        tableModel = new ValueTableModel(this, (byte)0);
        mappingTable = new javax.swing.JTable(tableModel);
        //Apply the cell renderer to the table
        mappingTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
        //Set the mapping field combox with available options
        mappingTable.getColumnModel().getColumn(1).setCellEditor(
                new ComboBoxCellEditor(new JComboBox((SelectableOption[]) fieldChoices.toArray(new SelectableOption[0]))));
        //Set the renderer for the mapping field
        mappingTable.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxCellRenderer((SelectableOption[]) fieldChoices.toArray(new SelectableOption[0])));


        contentPanel.setLayout(new java.awt.BorderLayout());
        //Create header with description labels
        JPanel headPanel = new JPanel(new java.awt.BorderLayout());
        headPanel.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
        helpText = new javax.swing.JTextArea();
        helpText.setLineWrap(true);
        helpText.setWrapStyleWord(true);
        helpText.setEditable(false);
        helpText.setFocusable(false);
        // Style 1 is Font.BOLD.
        helpText.setFont(new java.awt.Font(helpText.getFont().getName(), 1, helpText.getFont().getSize()));
        helpText.setMargin(new java.awt.Insets(10, 10, 10, 10));
        helpText.setBackground(AppContext.backgroundColor);
        helpText.setText("MAP JUST ONE FILE FIELD TO EXAMINEE FIELD:\n\n - You can only select one field to use for matching.");
        headPanel.add(helpText);
        //Add to head and content panel
        JPanel tablePanel = new JPanel(new java.awt.BorderLayout());
        tablePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        tablePanel.add(new JScrollPane(mappingTable));
        contentPanel.add(headPanel, java.awt.BorderLayout.NORTH);
        contentPanel.add(tablePanel, java.awt.BorderLayout.CENTER);
        nextButton.setText("Start >>");
    }

    @Override
    public String getCardName(){
        // Key that the CardLayout uses when another page shows this card.
        return "wizard2Card";
    }

    @Override
    public void onNext(){
        /**
         * Perform validation and check that exactly one file field
         * has been mapped to an examinee field.
         */
        int uniqueMappings = 0;
        //Count the mapped fields
        for (int i = 0; i < selectedMappings.length; i++) {
            //Check if mapping option is valid
            if(!selectedMappings[i].equals(fieldChoices.get(0))){
                //Mapping option is valid
                ++uniqueMappings;
            }
        }
        //fail unless exactly one mapping was selected
        if(uniqueMappings != 1){
            //validation failed
            JOptionPane.showMessageDialog(wizard, "You have to select exactly one field to use for the matching.", "Invalid Selection", JOptionPane.ERROR_MESSAGE);
            // Stays on this page so the user can correct the selection.
            return;
        }
        ((CardLayout) getParent().getLayout()).show(getParent(), nextPage.getCardName());
        // Data loads after the card is shown, with RIGHT so the next page refreshes.
        nextPage.loadData(Alignment.RIGHT);
    }

    @Override
    public void onPrevious()
    {
        ((CardLayout) getParent().getLayout()).show(getParent(), previousPage.getCardName());

    }

    @Override
    public void loadData(Alignment side){
        //on slide, right of the slider, refresh the data
        if(side == Alignment.RIGHT){
            //If this card is shown, get the values of the previous page
            //to display
            fileFields = ((ExamineeImportPanel)previousPage).getPreviewValues();
            ///Check validity
            if(fileFields != null){
                // Rebuilt on every forward arrival, discarding earlier choices.
                selectedMappings = new SelectableOption[fileFields.length];
                //Reset every mapping to the first option
                for (int i = 0; i < selectedMappings.length; i++) {
                      selectedMappings[i] = (SelectableOption)fieldChoices.get(0); //this is the first option, meaning no mapping chosen
                }
            }
            // Fired even when fileFields is null, so the table redraws with whatever it holds.
            tableModel.fireTableDataChanged();
        }
    }

    /**
     * Gets the file source of this mapping page
     */
    public final String getSourceName(){
        // This getter and the ones below read from previousPage, which must be an
        // ExamineeImportPanel or the cast throws.
        return ((ExamineeImportPanel)previousPage).getFilePath();
    }

    /**
     * Gets the specified delimiter
     */
    public final char getDelimiter(){
        return ((ExamineeImportPanel)previousPage).getSeparator();
    }

    /**
     * Gets the value specifying if the file has a header
     */
    public final boolean isHeaderRow(){
        return ((ExamineeImportPanel)previousPage).isSkipFirstLine();
    }

    /**
     * Gets value specifying if the trim should be applied
     */
    public final boolean isTrimValues(){
        return ((ExamineeImportPanel)previousPage).isGroupAssignment();
    }

    /**
     * Get value indicating the starting row
     */
    public final int getStartRow(){
        return ((ExamineeImportPanel)previousPage).getSelectedGroupId();
    }

    /**
     * Gets value indicating if operation should terminate on error or not
     */
    public final boolean isIgnoreBlank(){
        return ((ExamineeImportPanel)previousPage).isTerminateOnError();
    }


    /**
     * Gets the column mappings for the file fields
     */
    public final HashMap getColumnMappings(){
        // Keys are autoboxed row indexes. Rows left on the placeholder are left out, so an
        // all-unmapped table gives an empty map.
        HashMap mappings = new HashMap();
        //Check all mappings and build hashtable
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            //Check if mapping option is valid
            if (!selectedMappings[i].equals(fieldChoices.get(0))) {
                //Add mapping
                mappings.put(i, (SelectableOption)selectedMappings[i]);
            }
        } //end for i
        return mappings;
    }

}
