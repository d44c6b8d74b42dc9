package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * A ExamineePicker dialog box. Allows you to force the user to choose one (or mulitiple)
 * Example records with this dialog box explicitly.
 *
 */
public final class ExamineePicker extends ButtonPanelDialog implements ActionListener {

	//Main Buttons
	JButton selectButton;
	JButton selectAllButton;
	JButton deselectAllButton;
	private JButton searchButton;
	
	//Search
	private JLabel searchLabel;
	JTextField searchField;
	
	JTable examineeTable;
	
	private JPanel searchPanel;
	
	//Counter for total Selected Rows
	private int selectedCount = 0;	
	
	//ManagerEventListener to handle rows being returned
	private OptionCallback resultHandler;
	
	//Custom TableModels
	ExamineeTableModel2 tableModel;
	
	//RowSorter for live-Filtering Examinee Table
	TableRowSorter rowSorter;
	
	//Label for displaying total Examinees Currently Selected
	JLabel selectedCountLabel;
	
	/**
	 * Construct a new Examinee Picker.
	 * 
	 * @param resultHandler The handler receiving the selected Examinees
	 * @param parent The parent Window.
	 * @param title The dialog box title
	 * @param multiple Not used
	 * @param buttonText The text of the select button
	 */
	public ExamineePicker(OptionCallback resultHandler, Window parent, String title, boolean multiple, String buttonText) {
		
		super(parent, title, true, 850, 500);
		buildPanels(2);
		
		setMinimumSize(new Dimension(800,300));
		
		this.resultHandler = resultHandler;
		
		//Basic Search Panel with Button and Label
		searchLabel = new JLabel("Search for Examinee ");
		// The 20-pixel right border in the label's background colour acts as spacing before the
		// field.
		searchLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 20, new JLabel().getBackground()));		
		
		searchField = new JTextField();
		searchField.getDocument().addDocumentListener(new SearchFilterListener(this));
		
		searchButton = new JButton("Search");
		searchButton.setToolTipText("Search for Examinee");
		searchButton.addActionListener(this);
		
		searchPanel = new JPanel(new BorderLayout());
		searchPanel.add(searchLabel, BorderLayout.WEST);
		searchPanel.add(searchField, BorderLayout.CENTER);
		searchPanel.add(searchButton, BorderLayout.EAST);
		
		
		//Setup table to incorporate selectAll checkboxes
		tableModel = new ExamineeTableModel2(true);
		examineeTable = new JTable(tableModel);
		// Installed on the table further down. Once it filters or sorts, view row indices no
		// longer match model row indices.
		rowSorter = new TableRowSorter(tableModel);
		
		TableColumnModel tcm = examineeTable.getColumnModel();
		TableColumn checkColumn = tcm.getColumn(0);
		CheckBoxHeaderRenderer renderer = new CheckBoxHeaderRenderer(this);
		 
		checkColumn.setHeaderRenderer(renderer);
		
	    //null out all singleboxes	    
		for(int x = 0; x < examineeTable.getRowCount(); x++){
			tableModel.setValueAt(false, x, 0);
	    }
		
		//Column sizes and cell alignments
		examineeTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		  
		//Checkbox
		examineeTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		examineeTable.getColumnModel().getColumn(0).setMaxWidth(20);
		examineeTable.getColumnModel().getColumn(0).setMinWidth(20);
		  
		//ExamineeCode
		examineeTable.getColumnModel().getColumn(1).setCellRenderer(new AlignedCellRenderer(Alignment.RIGHT));
		examineeTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		examineeTable.getColumnModel().getColumn(1).setMaxWidth(100);
		examineeTable.getColumnModel().getColumn(1).setMinWidth(100);
		  
		//Gender (Set this up to display an M/F)
		examineeTable.getColumnModel().getColumn(4).setCellRenderer(new GenderCellRenderer(this));
		examineeTable.getColumnModel().getColumn(4).setPreferredWidth(50);
		examineeTable.getColumnModel().getColumn(4).setMaxWidth(50);
		examineeTable.getColumnModel().getColumn(4).setMinWidth(50);
		
		//Selection behavior
		examineeTable.setRowSelectionAllowed(true);
		examineeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Reordering is off so the fixed column indices used here and in the model keep matching
		// the screen.
		examineeTable.getTableHeader().setReorderingAllowed(false);
		
		//Turn on TableRowSorter
		examineeTable.setRowSorter(rowSorter);
		// The checkbox and gender columns hold Booleans and are excluded from sorting.
		rowSorter.setSortable(0, false);
		rowSorter.setSortable(4, false);
		
		//Allow TriState CheckBox behavior for columns with Boolean
		examineeTable.getColumnModel().getColumn(0).setCellEditor(new CheckBoxCellEditor(this, new TriStateCheckBox()));
		examineeTable.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxCellRenderer(this));		
		
		//Sync TriState CheckBox with Data Values in JTable && update selectedCountLabel
		examineeTable.addMouseListener(new TableClickSyncListener(this));
		
		//Panel Buttons
		selectButton = new JButton(buttonText);
		selectAllButton = new JButton("Select All");
		deselectAllButton = new JButton("Deselect All");
		selectedCountLabel = new JLabel("0 Selected");
		
		//Panel Buttons Behavior
		selectButton.setFocusable(false);
		// Stays disabled until at least one row is checked.
		selectButton.setEnabled(false);
		selectButton.addActionListener(this);
		
		selectAllButton.setFocusable(false);
		selectAllButton.addActionListener(this);
		selectAllButton.setToolTipText("Select all Examinees");
		
		deselectAllButton.setFocusable(false);
		deselectAllButton.addActionListener(this);
		deselectAllButton.setToolTipText("Deselect all Examinees");
		
		//Search Button styling
		searchButton.setFocusable(false);
		searchButton.setContentAreaFilled(false);
		
		//Add table and button panel to dialog
		centerPanel.setLayout(new BorderLayout(0,10));
		centerPanel.add(searchPanel, BorderLayout.NORTH);
		centerPanel.add(AppUtil.wrapInPanel(new JScrollPane(examineeTable)), BorderLayout.CENTER);
		addEastComponent(selectButton);
		
		addWestComponent(selectAllButton);
		addWestComponent(deselectAllButton);
		addWestComponent(new JLabel(" "));	//Placeholder between buttons and Examinee Count
		addWestComponent(selectedCountLabel);
		
		//Update selectedCountLabel and selectButton state when mouse is released
		examineeTable.addMouseListener(new TableReleaseSyncListener(this));
	}

	/**
	 * Handle ActionEvents.
	 * <br>
	 * @param ae The action
	 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		
		//SelectAll Behavior
		if(ae.getSource().equals(selectAllButton)) {
			// This loops over view rows but writes model row x. It is correct only because
			// SearchFilterListener disables this button while any rows are filtered out.
			for(int x = 0; x < examineeTable.getRowCount(); x++){
				examineeTable.getModel().setValueAt(true, x, 0);
			}
			
			//Update Selected Count
			for(int x = 0; x < examineeTable.getRowCount(); x++){
				// selectedCount is a field, so it is reset to 0 after each use to keep counts from
				// accumulating.
				if((Boolean)(examineeTable.getModel().getValueAt(x, 0)) == true)
					selectedCount++;
			
			}
			
			//Toggles Select Button depending on whether or not any examinees are selected
			if(selectedCount > 0){
				selectButton.setEnabled(true);
			} else if(selectedCount == 0){
				selectButton.setEnabled(false);
			}
			
			//Reset selectedCount
			selectedCount = 0;
			
			//Refresh Table Values
			tableModel.fireTableDataChanged();
	
		//DeselectAll Behavior
		} else if(ae.getSource().equals(deselectAllButton)) {
			// Afterwards the count is always 0, so the select button ends disabled.
			for(int x = 0; x < examineeTable.getRowCount(); x++){
				examineeTable.getModel().setValueAt(false, x, 0);
			}
	
			//Update Selected Count
			for(int x = 0; x < examineeTable.getRowCount(); x++){
				if((Boolean)(examineeTable.getModel().getValueAt(x, 0)) == true)
					selectedCount++;
			
			}
			//Toggles Select Button depending on whether or not any examinees are selected
			if(selectedCount > 0){
				selectButton.setEnabled(true);
			} else if(selectedCount == 0){
				selectButton.setEnabled(false);
			}
			
			//Reset selectedCount
			selectedCount = 0;
			
			//Refresh Table Values
			tableModel.fireTableDataChanged();	
		
			
		//Select Button Behavior		
		} else if (ae.getSource() == selectButton) {
			// The handler receives the model's live selection list, tagged
			// "ExamineePickerSelection".
			dispose();
			resultHandler.onResult("ExamineePickerSelection", tableModel.getSelectedExaminees());
		
		}
	}
	
		
}
