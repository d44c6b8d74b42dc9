/*
 * Second wizard card, where each column of the previewed import row is paired with a result field.
 * When entered going forward, it pulls the preview values from the ImportFileStep card before it.
 * It then sizes the mappings array to one slot per column and fills every slot with the
 * placeholder option, while the table's combo editor offers the options in mappingOptions. onNext
 * lets the user move on only once every result key is chosen. After that, buildMappingMap turns
 * the slots into a column-index map, and the forwarding getters pass on the file path, separator
 * and flags held by the previous card.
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

/**
 * maps the fields of the import file to the examinee result fields.
 * 
 */
@SuppressWarnings("unchecked")
public final class FieldMappingStep
extends WizardStep {
    
    private JTable mappingTable;
    
    /**
     * Parent for the error dialog shown by onNext.
     */
    private PartitionDialog owner;
    
    /**
     * Package-private, like the fields below, so other classes in this package, such as the
     * MappingTableModel built with this step, can reach them.
     */
    String[] columnHeaders;
    
    ArrayList<FieldMapping> mappingOptions;
    
    MappingTableModel tableModel;
    
    String[] fileHeaders;
    
    /**
     * One entry per file column, in the same order as fileHeaders; an entry equal to option 0
     * means the column is unmapped.
     */
    FieldMapping[] mappings;
    
    /**
     * information area
     */
    private JTextArea infoArea;
    
    
    /**
     * initialize all components.
     */
    public FieldMappingStep(PartitionDialog owner) {
        
        this.owner = owner;
        
        columnHeaders = new String[]{"File Field Value",
                                     "Result Mapping Field"};

        // prepare mapping options
        mappingOptions = new ArrayList<>();
        // Option 0 is the placeholder with key ""; enter and buildMappingMap depend on it staying
        // first in the list.
        mappingOptions.add(new FieldMapping("", "--Choose Mapping Field--", true, FieldTypes.TEXT));
        
        // add result fields
        mappingOptions.add(new FieldMapping("examinee_code", "Examinee Code/ID", true, FieldTypes.TEXT));
        mappingOptions.add(new FieldMapping("fkpapers", "Paper ID", true, FieldTypes.INTEGER));
        mappingOptions.add(new FieldMapping("question_count", "Question Count", true, FieldTypes.INTEGER));
        mappingOptions.add(new FieldMapping("answered", "Answered", true, FieldTypes.INTEGER));
        mappingOptions.add(new FieldMapping("unanswered", "Unanswered", true, FieldTypes.INTEGER));
        mappingOptions.add(new FieldMapping("skipped", "Skipped", true, FieldTypes.INTEGER));
        mappingOptions.add(new FieldMapping("score", "Score", true, FieldTypes.DECIMAL));
        mappingOptions.add(new FieldMapping("maximum_score", "Obtainable Score", true, FieldTypes.DECIMAL));
        mappingOptions.add(new FieldMapping("question_data", "Question Data", true, FieldTypes.TEXT));
        mappingOptions.add(new FieldMapping("integrity", "Integrity", true, FieldTypes.TEXT));

        // prepare the table model
        tableModel = new MappingTableModel(this);
        
        mappingTable = new JTable(tableModel);
        mappingTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
        // Editor and renderer are built from the same options array, so the choices they show
        // match in order.
        mappingTable.getColumnModel().getColumn(1).setCellEditor(
            new ComboBoxCellEditor(new JComboBox<FieldMapping>(mappingOptions.toArray(new FieldMapping[0]))));
        mappingTable.getColumnModel().getColumn(1).setCellRenderer(
            new ComboBoxCellRenderer(mappingOptions.toArray(new FieldMapping[0])));
        
        // add components to the card and customize them:
        contentPanel.setLayout(new BorderLayout());
        
        JPanel northPanel, centerPanel;
        
        // create panel for display of preliminary instructions
        northPanel = new JPanel(new BorderLayout());
        northPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
        
        infoArea = new JTextArea();
        infoArea.setLineWrap(true);
        infoArea.setWrapStyleWord(true);
        infoArea.setEditable(false);
        infoArea.setFocusable(false);
        infoArea.setFont(new Font(infoArea.getFont().getName(), Font.BOLD,
                infoArea.getFont().getSize()));
        infoArea.setMargin(new Insets(10, 10, 10, 10));
        infoArea.setBackground(AppUtil.lightGray);
        infoArea.setText("MAP FILE FIELDS TO EXAMINEE RESULT FIELDS:\n\n " +
                "- All Result fields are required and must be explicitly mapped\n " +
                "- Rows missing required field(s) would be skipped or process would be terminated");
        
        northPanel.add(infoArea);
        
        // create a panel for the body
        centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        centerPanel.add(AppUtil.wrapInPanel(new JScrollPane(mappingTable)));
        
        contentPanel.add(northPanel, BorderLayout.NORTH);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        
        nextButton.setText("Start >>");
        
    }
    

    /**
     * helps with navigating into the next card in the deck if the provided 
     * data is valid.
     */
    @Override
    public final void onNext() {
        
        /*
         * check if all required fields have been mapped
         */
        int requiredCount = 0;
        HashSet<String> counted = new HashSet<>();
        
        // Each distinct mapping key that names a result field adds one. The empty option's key ""
        // adds nothing.
        for(int cnt=0; cnt<mappings.length; cnt++) {
            
            // HashSet.add returns false for a key already seen, so a key picked on several rows,
            // or the placeholder on several rows, is looked at only once.
            if(!counted.add(mappings[cnt].getKey())) continue;
            switch(mappings[cnt].getKey()) {
                case "examinee_code":
                    requiredCount += 1;
                    break;
                case "code":
                    requiredCount += 1;
                    break;
                case "fkpapers":
                    requiredCount += 1;
                    break;
                case "question_count":
                    requiredCount += 1;
                    break;
                case "answered":
                    requiredCount += 1;
                    break;
                case "unanswered":
                    requiredCount += 1;
                    break;
                case "skipped":
                    requiredCount += 1;
                    break;
                case "score":
                    requiredCount += 1;
                    break;
                case "maximum_score":
                    requiredCount += 1;
                    break;
                case "question_data":
                    requiredCount += 1;
                    break;
                case "integrity":
                    requiredCount += 1;
                    break;
                case "gender":
                    requiredCount += 1;
                    break;
            }
            
        }
        
        // mappingOptions holds ten result fields plus the empty option, so all ten result keys
        // must be mapped. A field chosen on two rows counts once.
        if(requiredCount < mappingOptions.size()-1) {
            // Example: ten columns where two map to score and integrity is left out give a count
            // of 9, which is below 10, so the dialog shows and the step stays put.
            JOptionPane.showMessageDialog(owner,
                "Process cannot continue without mapping all result fields",
                "Missing Required Mappings",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        
        // The parent container holds the wizard cards in a CardLayout; the next card is shown and
        // then entered with RIGHT, the direction this class itself treats as arriving from the
        // previous card.
        CardLayout cl = (CardLayout) this.getParent().getLayout();
        cl.show(this.getParent(), nextCard.getCardName());
        nextCard.enter(Alignment.RIGHT);
        
    }
    

    /**
     * goes back to the previous card in the deck.
     */
    @Override
    public final void onPrevious() {
        
        CardLayout cl = (CardLayout) this.getParent().getLayout();
        // Going back only flips the card; the previous card's enter is not called here.
        cl.show(this.getParent(), prevCard.getCardName());
        
    }

    
    /**
     * resets all mappings to the empty option when entered from the previous card.
     */
    @Override
    public final void enter(Alignment alignment) {
        
        // Entry from any other direction leaves mappings and fileHeaders as they were.
        if(alignment == Alignment.RIGHT) {
            
            // These are the preview values read by the import card, one per column of the first or
            // second line.
            fileHeaders = ((ImportFileStep)prevCard).getPreviewValues();
            
            // If the preview yields null, mappings keeps its previous array.
            if(fileHeaders != null) {
                
                mappings = new FieldMapping[fileHeaders.length];
                
                for(int cnt=0; cnt<mappings.length; cnt++) {
                    // Every slot holds the same placeholder instance, so a new file starts with
                    // nothing mapped.
                    mappings[cnt] = mappingOptions.get(0);
                }
                
            }
            
            // Fired even when fileHeaders was null, so the table repaints from the current state.
            tableModel.fireTableDataChanged();
            
        }
        
    }


    public final String getFilePath() {
        // Forwards to the import card; prevCard must be an ImportFileStep or the cast throws
        // ClassCastException. The three getters below work the same way.
        return ((ImportFileStep)prevCard).getFilePath();
    }


    public final char getSeparator() {
        
        return ((ImportFileStep)prevCard).getSeparator();
        
    }


    public final boolean isSkipFirstRow() {
        
        return ((ImportFileStep)prevCard).isSkipFirstRow();
        
    }


    public final boolean isTerminateOnError() {
        
        return ((ImportFileStep)prevCard).isTerminateOnError();
        
    }


    @Override
    public final String getCardName() {
        // Name under which this card is looked up in the CardLayout, as onNext and onPrevious do
        // through getCardName.
        return "wizard2Card";
    }
    
    
    /**
     * @return the mapped fields keyed by file column index
     */
    public final HashMap<Integer, FieldMapping> buildMappingMap() {
        
        HashMap<Integer, FieldMapping> map = new HashMap<Integer, FieldMapping>();
        
        for(int cnt=0; cnt<tableModel.getRowCount(); cnt++) {

            // Placeholder rows are left out. Example: slots [placeholder, score, placeholder,
            // examinee_code] give {1=score, 3=examinee_code}, the keys being file column
            // positions.
            if(!mappings[cnt].equals(mappingOptions.get(0))) {
                
                map.put(cnt, mappings[cnt]);
                
            }
            
        }
        
        return map;
        
    }
    
    
}
