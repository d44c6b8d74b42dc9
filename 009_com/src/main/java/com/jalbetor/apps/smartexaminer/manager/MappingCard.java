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

/**
 * This class becomes the second card in the wizard
 * which uses JTable to map a field-value database with field-values parsed from a file source.
 */
public final class MappingCard extends WizardStep {
	//The JTable that contains the mapping
	private JTable mappingTable;
	private PartitionDialog dialog;
	
	//Table Header Titles
	String[] columnNames = {"File Field Value", "Examinee Mapping Field"};
	
	/**
	 * Index 0 is the "no mapping" placeholder. The standard fields follow it, then the custom
	 * fields read from the database.
	 */
	ArrayList choices;
	//Contains data for the JTable
	MappingTableModel2 tableModel;
	private JTextArea instructions;
	
	//The mapping field chosen for each file value in the JTable
	ImportField[] mappings;
	String[] fileValues;
	
	public MappingCard(PartitionDialog dialog) {
		this.dialog = dialog;
		// Setup the ArrayList and JTable Model
		choices = new ArrayList();
		// This entry must stay at index 0. enter(), getMappedFields and the table model treat
		// choices.get(0) as "unmapped".
		choices.add(new ImportField("", "--Choose Mapping Field--", true, FieldTypes.DEFAULT));
		choices.add(new ImportField("examinee_code", "Examinee Code/ID", true, FieldTypes.DEFAULT));
		choices.add(new ImportField("examinee_passcode", "Examinee Passcode", true, FieldTypes.DEFAULT));
		choices.add(new ImportField("firstname", "Firstname", true, FieldTypes.DEFAULT));
		choices.add(new ImportField("middlename", "Middlename", true, FieldTypes.DEFAULT));
		choices.add(new ImportField("lastname", "Lastname", true, FieldTypes.DEFAULT));
		choices.add(new ImportField("dob", "Date of Birth", true, FieldTypes.DEFAULT));
		choices.add(new ImportField("gender", "Gender", true, FieldTypes.DEFAULT));
		choices.add(new ImportField("phone", "Phone Number", true, FieldTypes.DEFAULT));
		choices.add(new ImportField("email", "Email Address", true, FieldTypes.DEFAULT));

		// Only custom fields (on_default_table = 0) are appended. If the query fails, the error is
		// printed and shown, and only the choices read so far remain.
		DatabaseQuery dbQuery = new DatabaseQuery(
			"SELECT field_name, column_name, data_type " +
			"FROM examinee_fieldnames WHERE on_default_table = 0");
		if (dbQuery.isConnected()) {
			try {
				ResultSet rs = dbQuery.getStatement().executeQuery();
				while (rs.next()) {
					choices.add(new ImportField(rs.getString("column_name"),
						rs.getString("field_name"), false, AppUtil.toColumnType(
						rs.getString("data_type"))));
				}
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
				AppUtil.showError(e);
			}
		} else {
			AppUtil.showError(dbQuery.getError());
		}
		// The query is closed on both the connected and the error path.
		dbQuery.close();
		tableModel = new MappingTableModel2(this);
		mappingTable = new JTable(tableModel);
		mappingTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		
		//A special ComboBox Cell Editor is setup here.
		mappingTable.getColumnModel().getColumn(1).setCellEditor(
				new ComboBoxCellEditor(new JComboBox(choices.toArray(new ImportField[]{}))));
		mappingTable.getColumnModel().getColumn(1).setCellRenderer(
				new ComboBoxCellRenderer(choices.toArray(new ImportField[]{})));

		contentPanel.setLayout(new BorderLayout());
		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR));
		instructions = new JTextArea();
		instructions.setLineWrap(true);
		instructions.setWrapStyleWord(true);
		instructions.setEditable(false);
		instructions.setFocusable(false);
		instructions.setFont(new Font(instructions.getFont().getName(), Font.BOLD, instructions.getFont().getSize()));
		instructions.setMargin(new Insets(10, 10, 10, 10));
		instructions.setBackground(AppUtil.lightGray);
		instructions.setText("MAP FILE FIELDS TO EXAMINEE FIELDS:\n\n" +
			" - Examinee Codes (if exists) with invalid characters would be stripped\n" +
			" - Examinee Codes and/or Passcodes would be auto generated (if not provided)\n" +
			" - Rows missing required field(s) would be skipped or process would be terminated");
		panel1.add(instructions);
		JPanel panel2 = new JPanel(new BorderLayout());
		panel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel2.add(AppUtil.wrapInPanel(new JScrollPane(mappingTable)));
		contentPanel.add(panel1, BorderLayout.NORTH);
		contentPanel.add(panel2, BorderLayout.CENTER);
		// The next button reads "Start" because the next card begins the import as soon as it is
		// entered.
		nextButton.setText("Start >>");
	}
	
	
	//Contains algorithms for the transition to the next JPanel.
	public final void onNext() {
		//Prevents the user from moving to the next card unless a first name, last name, and gender is set.
		boolean genderSet = false;
		boolean firstNameSet = false;
		boolean lastNameSet = false;
		// Each field appears in at most one row, because the table model clears duplicates when a
		// selection is made.
		for (int j=0; j<mappings.length; j++) {
			switch (mappings[j].getColumnName()) {
				case "firstname":
					firstNameSet = true;
					break;
				case "lastname":
					lastNameSet = true;
					break;
				case "gender":
					genderSet = true;
					break;
			}
		}
		// All three must be mapped. Other fields are not checked here, whatever their required
		// flag says.
		if ((!genderSet) || (!firstNameSet) || (!lastNameSet)) {
			JOptionPane.showMessageDialog(dialog,
				"Process cannot continue without mapping the required fields:\n" +
				"Firstname, Lastname and Gender",
				"Missing Required Mappings", JOptionPane.ERROR_MESSAGE);
		} else {
			CardLayout cLayout = (CardLayout) this.getParent().getLayout();
			cLayout.show(this.getParent(), nextCard.getCardName());
			nextCard.enter(Alignment.RIGHT);
		}
	}
	
	//Contains algorithms for the transition to the previous JPanel.
	public final void onPrevious() {
		CardLayout cLayout = (CardLayout) this.getParent().getLayout();
		cLayout.show(this.getParent(), prevCard.getCardName());
	}
	
	public final void enter(Alignment alignment) {
		// Mappings are reset to the placeholder only when arriving through Next. Coming back from
		// a later card keeps the earlier selections.
		if (alignment == Alignment.RIGHT) {
			// Setup the File Values and Field Mappings for display in the table.
			fileValues = ((ExamineeImportFileCard) prevCard).getPreviewColumns();
			if (fileValues != null) {
				mappings = new ImportField[fileValues.length];
				for (int i=0; i < mappings.length; i++) {
					mappings[i] = (ImportField) choices.get(0);
				}
			}
			//Update TableModel to reflect the new mappings
			tableModel.fireTableDataChanged();
		}
	}
	
	public final String getFilePath() {
		return ((ExamineeImportFileCard)prevCard).getFilePath();
	}
	
	public final char getDelimiter() {
		return ((ExamineeImportFileCard)prevCard).getSeparator();
	}
	
	public final boolean isHeaderIncluded() {
		return ((ExamineeImportFileCard)prevCard).isSkipFirstLine();
	}
	
	public final boolean isAutoGenerateCodes() {
		return ((ExamineeImportFileCard)prevCard).isTerminateOnError();
	}
	
	public final boolean isMergeScores() {
		return ((ExamineeImportFileCard)prevCard).isUpdateExisting();
	}
	
	public final boolean isSkipInvalidRows() {
		return ((ExamineeImportFileCard)prevCard).isAssignToGroup();
	}
	
	public final int getMaxRows() {
		return ((ExamineeImportFileCard)prevCard).getSelectedGroupId();
	}
		
	public final String getCardName() {
		return "wizard2Card";
	}
	
	//Returns a HashMap of the field mappings selected by the user in the JTable
	public final HashMap<Integer, ImportField> getMappedFields() {
		HashMap<Integer, ImportField> hm = new HashMap<Integer, ImportField>();
		// Keys are row indices boxed as Integer. For example, row 2 mapped to Gender gives 2 ->
		// Gender. Rows left on the placeholder are omitted.
		for (int i=0; i < tableModel.getRowCount(); i++) {
			if (!mappings[i].equals(choices.get(0))) {
				hm.put(i, mappings[i]);
			}
		}
		return (hm);
	}
}
