/*
 * Lets the user map each column of the chosen import file to an examinee field, then checks the
 * mapping before the import starts. The constructor builds the list of targets: a placeholder at
 * index 0, nine fixed examinee fields, and any custom fields read from examinee_fieldnames.
 * loadData fills one table row per preview value taken from the previous FileSelectionPanel page.
 * MappingTableModel reads and writes this page's package-visible arrays directly. onNext lets the
 * wizard go on only when firstname, lastname and gender are each mapped, and the next card reads
 * the results through getFieldMap and the forwarding getters.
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

//Second page of the import wizard: maps the file fields to examinee fields
public final class FieldMappingCard2 extends WizardPage {
	private JTable table;
	/**
	 * Reads and writes fileFieldValues, mappings and mappingFields of this page directly.
	 */
	MappingTableModel tableModel;
	private PartitionDialog owner;
	
	/**
	 * The length of this array sets the table's column count.
	 */
	String[] columnNames = {"File Field Value", "Examinee Mapping Field"};
	/**
	 * Raw list of MappingField, so reads need casts; index 0 is the placeholder, and any mapping
	 * equal to get(0) counts as unmapped.
	 */
	ArrayList mappingFields;
	/**
	 * Null until loadData receives preview values; while null the table shows no rows.
	 */
	String[] fileFieldValues;
	/**
	 * Parallel to fileFieldValues: mappings[i] is the chosen target for file column i.
	 */
	MappingField[] mappings;
	private JTextArea infoArea;

	//Constructor
	public FieldMappingCard2(PartitionDialog owner) {
		this.owner = owner;
		mappingFields = new ArrayList();
		
		// Placeholder with an empty column name, which matches no case in onNext and is left out
		// by getFieldMap.
		mappingFields.add(new MappingField("", "--Choose Mapping Field--", true, DataType.TEXT));
		mappingFields.add(new MappingField("examinee_code", "Examinee Code/ID", true, DataType.TEXT));
		mappingFields.add(new MappingField("examinee_passcode", "Examinee Passcode", true, DataType.TEXT));
		
		mappingFields.add(new MappingField("firstname", "Firstname", true, DataType.TEXT));
		mappingFields.add(new MappingField("middlename", "Middlename", true, DataType.TEXT));
		mappingFields.add(new MappingField("lastname", "Lastname", true, DataType.TEXT));
		
		mappingFields.add(new MappingField("dob", "Date of Birth", true, DataType.TEXT));
		mappingFields.add(new MappingField("gender", "Gender", true, DataType.TEXT));
		
		mappingFields.add(new MappingField("phone", "Phone Number", true, DataType.TEXT));
		mappingFields.add(new MappingField("email", "Email Address", true, DataType.TEXT));
		
		// Only custom fields are fetched; the built-in ones are added above.
		final DatabaseQuery query = new DatabaseQuery("SELECT field_name, column_name, data_type "
				+ "FROM examinee_fieldnames WHERE on_default_table = 0");
		
		// On a failed connection the error is shown and only the fixed fields are offered.
		if(query.isConnected()) {
			try {
				final ResultSet set = query.getStatement().executeQuery();
				
				while( set.next() ) {
					// column_name becomes the column key and field_name the label shown in the
					// combo; custom fields are not required.
					mappingFields.add(new MappingField(set.getString("column_name"), set.getString("field_name"), false, DataType.fromName(set.getString("data_type"))));
				}
				
				set.close();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		else AppUtil.showError(query.getError());
		
		query.close();
		
		tableModel = new MappingTableModel(this);
		table = new JTable(tableModel);
		table.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		
		// Editor and renderer each get an array built from the list as it stands now, so fields
		// added to mappingFields later will not appear in the combo.
		table.getColumnModel().getColumn(1).setCellEditor(new ComboBoxCellEditor(new JComboBox<MappingField>(((MappingField[])mappingFields.toArray(new MappingField[0])))));
		table.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxCellRenderer(((MappingField[])mappingFields.toArray(new MappingField[0]))));
		
		contentPanel.setLayout(new BorderLayout());
		
		
		final JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
		
	    infoArea = new JTextArea();
	    infoArea.setLineWrap (true);
	    infoArea.setWrapStyleWord(true);
	    infoArea.setEditable(false);
	    infoArea.setFocusable(false);
	    infoArea.setFont(new Font(infoArea.getFont().getName(),
                Font.BOLD, infoArea.getFont().getSize()));
	    infoArea.setMargin(new Insets(10,10,10,10));
	    infoArea.setBackground(AppUtil.lightGray);
	    infoArea.setText("MAP FILE FIELDS TO EXAMINEE FIELDS:\n\n"
	    		+ " - Examinee Codes (if exists) with invalid characters would be stripped\n"
	    		+ " - Examinee Codes and/or Passcodes would be auto generated (if not provided)\n"
	    		+ " - Rows missing required field(s) would be skipped or process would be terminated");
	    
	    infoPanel.add(infoArea);
	    
		final JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		wrapper.add(new JScrollPane(table));
		
		contentPanel.add(infoPanel, BorderLayout.NORTH);
		contentPanel.add(wrapper, BorderLayout.CENTER);
				
		// On this page the next button starts the import.
		nextButton.setText("Start >>");
	}
	
	@Override
	public final void onNext() {
		int genderMapped = 0;
		int firstnameMapped = 0;
		int lastnameMapped = 0;
		
		// Requires loadData to have filled mappings first.
		for(int r = 0; r < mappings.length; r++) {
			
			switch(mappings[r].getColumnName()) {
			case "gender":
				genderMapped = 1;
				break;
				
			case "firstname":
				firstnameMapped = 1;
				break;
				
			case "lastname":
				lastnameMapped = 1;
				break;
			}
		}

		// Example: firstname and lastname mapped but gender left on the placeholder shows the
		// error and stays on this page.
		if(genderMapped == 0 || firstnameMapped == 0 || lastnameMapped == 0) {
			JOptionPane.showMessageDialog(owner, "Process cannot continue without mapping the required fields:\nFirstname, Lastname and Gender", 
					"Missing Required Mappings", JOptionPane.ERROR_MESSAGE);
			
			return;
		}
		
		// Pages are cards in the parent's CardLayout; RIGHT tells the next page it is being
		// entered going forward.
		final CardLayout layout = (CardLayout) getParent().getLayout();
		layout.show( getParent(), nextPage.getCardName() );
		nextPage.loadData(Alignment.RIGHT);
	}
	
	@Override
	public final void onPrevious() {
		final CardLayout layout = (CardLayout) getParent().getLayout();
		layout.show( getParent(), previousPage.getCardName() );
	}
	
	@Override
	public final void loadData(final Alignment alignment) {
		// Only forward entry reloads; any other alignment keeps the user's current choices.
		if( alignment == Alignment.RIGHT ) {
			
			// The previous page must be a FileSelectionPanel or this cast throws.
			fileFieldValues = ((FileSelectionPanel)previousPage).getPreviewValues();
			
			// When there are no preview values, mappings is left as it was and the table shows
			// zero rows.
			if(fileFieldValues != null) {
				mappings = new MappingField[fileFieldValues.length];
			
				for(int i = 0; i < mappings.length; i++) {
					// Every row is reset to the placeholder, so earlier choices are lost whenever
					// this page is entered forward.
					mappings[i] = (MappingField)mappingFields.get(0);
				}
			}
			
			tableModel.fireTableDataChanged();
		}
	}
	
	/**
	 * These getters forward the previous page's settings so the next card only needs a reference
	 * to this page.
	 */
	public final String getFilePath() {
		return ((FileSelectionPanel)previousPage).getFilePath();
	}
	
	public final char getSeparator() {
		return ((FileSelectionPanel)previousPage).getSeparator();
	}
	
	public final boolean isAutoGenerateCodes() {
		return ((FileSelectionPanel)previousPage).isSkipFirstLine();
	}
	
	public final boolean isAutoGeneratePasscodes() {
		return ((FileSelectionPanel)previousPage).isTerminateOnError();
	}
	
	public final boolean isSkipIncomplete() {
		return ((FileSelectionPanel)previousPage).isAssignToGroup();
	}
	
	public final int getLimit() {
		return ((FileSelectionPanel)previousPage).getGroupId();
	}
	
	@Override
	public final String getCardName() {
		// Key under which CardLayout shows this page.
		return "wizard2Card";
	}
	
	/**
	 * Example: with four rows where row 1 is on the placeholder, the map holds keys 0, 2 and 3,
	 * each an Integer file column index.
	 */
	public final HashMap getFieldMap() {
		final HashMap map = new HashMap();
		
		for(int i = 0; i < tableModel.getRowCount(); i++) {
			if(!mappings[i].equals(mappingFields.get(0))) {
				map.put(i, mappings[i]);
			}
		}
		
		return map;
	}
}
