/*
 * Settings page for the client application, with three boolean options and an editable list of
 * examinee detail fields. The options live in static fields that loadSettings fills from
 * client_app_settings and save writes back; revertChanges copies them into the checkboxes. The
 * field list starts from defaultFields, loaded once by buildExamineeDetailsPanel. Add and Remove
 * only stage changes in addedFields and removedFields, fieldRows maps each field id to its row
 * panel, and save writes the staged changes before merging them into defaultFields. The
 * constructor must build the checkboxes and details panel before calling revertChanges, and the
 * checkboxes reflect stored values only if loadSettings ran first.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bridj.util.StringUtils;

public final class ClientSettingsPanel extends SettingsSection {
	
	private JButton revertButton;
	private JButton helpButton;
	
	private JPanel buttonPanel;
	private JPanel contentPanel;
	
	/**
	 * Holds one row per shown field plus a trailing vertical glue, rebuilt by revertChanges.
	 */
	JPanel examineeDetailsPanel;
	
	/**
	 * Static, so every instance shares the last loaded or saved values.
	 */
	private static boolean showExamScore;
	private static boolean showExamineeDetails;
	private static boolean saveProgressToServer;
	
	private JCheckBox showScoreCheckBox;
	private JCheckBox showDetailsCheckBox;
	private JCheckBox saveProgressCheckBox;
	
	private JButton addFieldButton;
	
	/**
	 * Fields currently stored as enabled; the list starts with the fixed image field whose id is
	 * "-1".
	 */
	private ArrayList defaultFields = new ArrayList();
	/**
	 * Pending additions and removals since the last save or revert, cleared by revertChanges and
	 * by a successful save.
	 */
	ArrayList addedFields = new ArrayList();
	ArrayList removedFields = new ArrayList();
	
	/**
	 * Built-in column names that, together with AppContext.mappedFields, make up the columns the
	 * add dialog may offer.
	 */
	private static final String[] defaultFieldNames = {
		"firstname", "middlename", "lastname",
		"dob", "gender", "phone", "email"
	};
	
	/**
	 * Pairs of an Integer field id and its row panel; lookups stop at the first pair with a
	 * matching id.
	 */
	ArrayList fieldRows = new ArrayList();
	
	public ClientSettingsPanel (JDialog dialog) { 
		super(dialog);
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		JScrollPane scrollPane;
		// Width follows the scroll viewport minus 20, so the column sizes to the visible width.
		JPanel panel = new WidthTrackingPanel(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		showScoreCheckBox = new JCheckBox("Show Exam Score/Result");
		showScoreCheckBox.setFocusable(false);
		showScoreCheckBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		saveProgressCheckBox = new JCheckBox("Also Save Client Exam Progress to Server");
		panel.add(showScoreCheckBox);
		panel.add(Box.createVerticalStrut(10));
		panel.add(saveProgressCheckBox);
		panel.add(Box.createVerticalStrut(10));
		panel.add(buildExamineeDetailsPanel());
		panel.add(Box.createVerticalStrut(10));
		// Glue takes any spare height so the items stay packed at the top.
		panel.add(Box.createVerticalGlue());
		scrollPane = new JScrollPane(panel);
		scrollPane.setBorder(null);
		contentPanel.add(scrollPane);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		helpButton = new JButton("Help");
		revertButton = new JButton("Revert Changes");
		helpButton.addActionListener(this);
		revertButton.addActionListener(this);
		buttonPanel.add(revertButton);
		buttonPanel.add(helpButton);
		add(contentPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		// Runs last because it sets the checkboxes and fills examineeDetailsPanel, which are
		// created above.
		revertChanges();
	}
	
	/**
	 * Builds the titled box that holds the scrolling field rows and a bar with the auto-show
	 * checkbox and the Add button, and loads defaultFields. If the query is invalid, only the
	 * image field is listed.
	 */
	private JPanel buildExamineeDetailsPanel () {
		BorderLayout l = new BorderLayout();
		l.setVgap(10);
		// The fixed 300-pixel height keeps the box from growing as rows are added; the inner
		// scroll pane takes the overflow.
		JPanel parent = new FixedHeightPanel(this, l);
		parent.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		parent.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Colors.BORDER_COLOR),
				"Visible Examinee Details"
		));
		// Its width follows the bordered parent minus 40, leaving a margin inside the border.
		examineeDetailsPanel = new InsetTrackingPanel(this, parent);
		examineeDetailsPanel.setLayout(new BoxLayout(
				examineeDetailsPanel, BoxLayout.PAGE_AXIS));
		examineeDetailsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		JScrollPane scrollPane = new JScrollPane(examineeDetailsPanel);
		scrollPane.setBorder(null);
		JPanel bottomPanel = new JPanel(new BorderLayout());
		JPanel wrapperLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel wrapperRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		wrapperLeft.setOpaque(false);
		wrapperRight.setOpaque(false);
		bottomPanel.setOpaque(true);
		bottomPanel.setBackground(new Color(13421772));
		bottomPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Colors.BORDER_COLOR),
				BorderFactory.createEmptyBorder(2, 2, 2, 2)
		));
		showDetailsCheckBox = new JCheckBox("Show Examinee Details Automatically");
		showDetailsCheckBox.setFocusable(false);
		showDetailsCheckBox.setOpaque(false);
		wrapperLeft.add(showDetailsCheckBox);
		addFieldButton = new JButton("Add New Field");
		addFieldButton.addActionListener(this);
		wrapperRight.add(addFieldButton);
		bottomPanel.add(wrapperLeft, BorderLayout.WEST);
		bottomPanel.add(wrapperRight, BorderLayout.EAST);
		parent.add(scrollPane, BorderLayout.CENTER);
		parent.add(bottomPanel, BorderLayout.SOUTH);
		// attempt to populate fields
		defaultFields.add(new ColumnDefinition("image", "Examinee Image",
				true, "-1", DataType.TEXT));
		// The inner join keeps only field names that have a row in examinee_client_details, i.e.
		// the fields currently enabled.
		SqlQuery query = new SqlQuery(
				"SELECT examinee_fieldnames.* FROM " +
				"examinee_fieldnames INNER JOIN examinee_client_details " +
				"ON examinee_fieldnames.id = " +
				"examinee_client_details.fkexaminee_fieldnames"
		);
		if (query.isValid()) {
			try {
				ResultSet rs = query.getStatement().executeQuery();
				while (rs.next()) {
					// The numeric id is stored as a string default value and parsed back to int
					// wherever rows are matched.
					defaultFields.add(new ColumnDefinition(rs.getString("column_name"),
							rs.getString("field_name"), rs.getInt("on_default_table") > 0,
							rs.getInt("id") + "", AppContext.parseDataType(rs.getString("data_type"))));
				}
				rs.close();
			} catch (Exception e) {
				// A read failure is only printed; fields read before it stay in the list.
				e.printStackTrace();
			}
		} else {
			AppContext.showError(query.getError());
		}
		// Closed on both paths, valid or not.
		query.close();
		return parent;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == helpButton) {
			// the help button has no action
		} else if (ae.getSource() == revertButton) {
			revertChanges();
		} else if (ae.getSource() == addFieldButton) {
			// Builds two quoted lists for the query: wherecolumns holds every column that may be
			// offered, and notInColumns holds the fields already shown, excluding image.
			ArrayList selectedColumns = new ArrayList();
			selectedColumns.addAll(Arrays.asList(defaultFieldNames));
			for (int i = 0; i < AppContext.mappedFields.size(); i++) {
				selectedColumns.add(((ColumnDefinition) AppContext.mappedFields.get(i))
						.getColumnName());
			}
			// Example: firstname and lastname give 'firstname','lastname', ready for an SQL IN
			// list.
			String wherecolumns = "'" +StringUtils.implode(
					selectedColumns, "','") + "'";
			selectedColumns.clear();
			for (int i = 0; i < defaultFields.size(); ++i) {
				if (!((ColumnDefinition) defaultFields.get(i)).getColumnName()
						.equals("image")) {
					
					selectedColumns.add(((ColumnDefinition) defaultFields.get(i))
							.getColumnName());
				}
			}
			for (int i = 0; i < addedFields.size(); i++) {
				if (!((ColumnDefinition) addedFields.get(i)).getColumnName()
						.equals("image")) {
					selectedColumns.add(((ColumnDefinition) addedFields.get(i))
							.getColumnName());
				}
			}
			// Subtracting pending removals lets a field that was removed but not yet saved be
			// picked again; remove drops only the first equal name.
			for (int i = 0; i < removedFields.size(); i++) {
				if (!((ColumnDefinition) removedFields.get(i)).getColumnName()
						.equals("image")) {
					selectedColumns.remove(((ColumnDefinition) removedFields.get(i))
							.getColumnName());
				}
			}
			String notInColumns = "'" +StringUtils.implode(
					selectedColumns, "','") + "'";
			selectedColumns.clear();
			// display field selection dialog
			JComboBox comboBox = new JComboBox(
					new ColumnDefinition[] {
							new ColumnDefinition("", "--Choose a Field--",
									true, DataType.TEXT)
					}
			);
			// The combo's first item is the placeholder that AddFieldListener rejects; the width
			// is fixed at 400 while the height keeps its default.
			comboBox.setPreferredSize(new Dimension(400, comboBox.getPreferredSize().height));
			SqlQuery query = new SqlQuery(
					"SELECT * FROM examinee_fieldnames " +
					"WHERE column_name IN (" + wherecolumns + ") " +
					"AND column_name NOT IN (" + notInColumns + ") " +
					"ORDER BY id"
			);
			if (query.isValid()) {
				try {
					ResultSet rs = query.getStatement().executeQuery();
					while (rs.next()) {
						comboBox.addItem(new ColumnDefinition(
								rs.getString("column_name"), rs.getString("field_name"),
								rs.getInt("on_default_table") > 0,
								rs.getInt("id") + "", 
								AppContext.parseDataType(rs.getString("data_type"))));
					}
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// On an invalid query the error is shown and no dialog opens.
				AppContext.showError(query.getError());
				query.close();
				return;
			}
			query.close();
			// Two partitions: the first holds the combo box, the second the Add button.
			FormDialog dialog = new FormDialog(parentDialog,
					"Choose a Field", true, 450, 130);
			dialog.setPartitions(2);
			dialog.getFirstPanel().add(comboBox);
			JButton buttonAddField = new JButton("Add");
			dialog.getSecondPanel().add(buttonAddField);
			// The listener stages the chosen field, adds its row and closes the dialog.
			buttonAddField.addActionListener(new AddFieldListener(this, comboBox, dialog));
			dialog.setResizable(false);
			dialog.display();
		} else {
			// Any other source is a Remove button whose action command holds the field id; a
			// non-numeric command throws NumberFormatException.
			int fieldid = Integer.parseInt(ae.getActionCommand());
			// determine which list to search to figure out
			// which component was clicked
			for (int i = 0; i < defaultFields.size(); i++) {
				// A stored field is only staged in removedFields and stays in defaultFields until
				// save; its row goes at once.
				if (Integer.parseInt(((ColumnDefinition) defaultFields.get(i))
						.getDefaultValue()) == fieldid) {
					removedFields.add(((ColumnDefinition) defaultFields.get(i)));
					for (int j = 0; j < fieldRows.size(); j++) {
						if (fieldid == (Integer) ((Pair) fieldRows.get(j)).getFirst()) {
							examineeDetailsPanel.remove((Component)
									((Pair) fieldRows.get(j)).getSecond());
							fieldRows.remove(fieldRows.get(j));
							break;
						}
					}
					examineeDetailsPanel.revalidate();
					examineeDetailsPanel.repaint();
					return;
				}
			}
			// A field added since the last save is simply dropped from addedFields, so nothing
			// reaches the database for it.
			for (int i = 0; i < addedFields.size(); i++) {
				if (Integer.parseInt(((ColumnDefinition) addedFields.get(i))
						.getDefaultValue()) == fieldid) {
					addedFields.remove(addedFields.get(i));
					for (int j = 0; j < fieldRows.size(); j++) {
						if (fieldid == (Integer) ((Pair) fieldRows.get(j)).getFirst()) {
							examineeDetailsPanel.remove((Component)
									((Pair) fieldRows.get(j)).getSecond());
							fieldRows.remove(fieldRows.get(j));
							break;
						}
					}
					examineeDetailsPanel.revalidate();
					examineeDetailsPanel.repaint();
					return;
				}
			}
		}
	}

	@Override
	public final ValidationResult checkValid() {
		// There are no rules to check; every state is reported valid.
		return new ValidationResult(true, "Validation Successful!");
	}
	
	/**
	 * Discards staged changes and rebuilds every row from defaultFields in list order, ending with
	 * vertical glue; existing rows and fieldRows entries are replaced.
	 */
	private void revertChanges() {
		// restore saved checkbox states
		showScoreCheckBox.setSelected(showExamScore);
		showDetailsCheckBox.setSelected(showExamineeDetails);
		saveProgressCheckBox.setSelected(saveProgressToServer);
		// cleanup removed and added lists
		addedFields.clear();
		removedFields.clear();
		// clear and repopulate panels
		fieldRows.clear();
		examineeDetailsPanel.removeAll();
		JPanel fieldRow;
		JButton removeButton;
		// show default fields
		for (int i = 0; i < defaultFields.size(); i++) {
			fieldRow = new FieldRowPanel(this, new BorderLayout());
			fieldRow.setOpaque(true);
			fieldRow.setBackground(new Color(14540253));
			fieldRow.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(0, 0, 5, 0),
					BorderFactory.createCompoundBorder(BorderFactory
					.createLineBorder(new Color(12303291)),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
			)));
			fieldRow.add(AppContext.styleLabel(new JLabel(((ColumnDefinition) defaultFields.get(i)).getDisplayName())));
			// The image field gets no Remove button, so it cannot be staged for removal from this
			// page.
			if (!((ColumnDefinition) defaultFields.get(i)).getColumnName()
					.equals("image")) {
				removeButton = new JButton("Remove");
				removeButton.addActionListener(this);
				// The field id doubles as the action command parsed by actionPerformed.
				removeButton.setActionCommand(((ColumnDefinition) defaultFields.get(i)).getDefaultValue());
				fieldRow.add(removeButton, BorderLayout.EAST);
			}
			examineeDetailsPanel.add(fieldRow);
			// Keyed by the parsed id, e.g. "-1" becomes -1 for the image row.
			fieldRows.add(new Pair(Integer.parseInt(((ColumnDefinition) 
					defaultFields.get(i)).getDefaultValue()), fieldRow));
		}
		examineeDetailsPanel.add(Box.createVerticalGlue());
		examineeDetailsPanel.revalidate();
		examineeDetailsPanel.repaint();
	}

	@Override
	public final void save() {
		// The static values take the checkbox states first, whatever the database writes below do.
		showExamScore = showScoreCheckBox.isSelected();
		showExamineeDetails = showDetailsCheckBox.isSelected();
		saveProgressToServer = saveProgressCheckBox.isSelected();
		// The in-memory lists are updated only after the database writes below succeed.
		String[] temp = new String[removedFields.size()];
		for (int i = 0; i < removedFields.size(); i++) {
			temp[i] = ((ColumnDefinition) removedFields.get(i)).getDefaultValue();
		}
		// Example: ids 4 and 7 give '4','7' for the IN list of the delete below.
		String removed = "'" + StringUtils.implode(temp, "','") + "'";
		// A boolean concatenates as true or false, the text that loadSettings reads back with
		// Boolean.parseBoolean.
		SqlQuery query = new SqlQuery(
				"UPDATE client_app_settings SET value = '" + showExamScore +
				"' WHERE property = 'show_exam_score'"
		);
		if (query.isValid()) {
			try {
				query.getStatement().executeUpdate();
				// Further statements are prepared on the same connection as the first query.
				query.getConnection().prepareStatement(
						"UPDATE client_app_settings SET value = '" + showExamineeDetails +
						"' WHERE property = 'show_examinee_client_details'").executeUpdate();
				query.getConnection().prepareStatement(
						"UPDATE client_app_settings SET value = '" + saveProgressToServer +
						"' WHERE property = 'save_client_exam_progress_to_server'").executeUpdate();
				// The delete and the insert run only when something is staged.
				if (removedFields.size() > 0) {
					query.getConnection().prepareStatement("DELETE FROM examinee_client_details WHERE " +
							"fkexaminee_fieldnames IN (" + removed + ")").executeUpdate();
				}
				if (addedFields.size() > 0) {
					// The first column is NULL and the second the field id; the statement is
					// reused with a new id for each added field.
					PreparedStatement adder = query.getConnection().prepareStatement(
							"INSERT INTO examinee_client_details VALUES (NULL, ?)"
					);
					for (int i = 0; i < addedFields.size(); i++) {
						adder.setInt(1, Integer.parseInt(((ColumnDefinition) 
								addedFields.get(i)).getDefaultValue()));
						adder.executeUpdate();
					}
				}
				// Added fields are appended, so after a revert they show below the fields stored
				// earlier.
				defaultFields.removeAll(removedFields);
				defaultFields.addAll(addedFields);
				addedFields.clear();
				removedFields.clear();
			} catch (Exception e) {
				// On failure the staged lists are kept, so the next save retries them.
				e.printStackTrace();
			}
		} else {
			AppContext.showError(query.getError());
		}
		query.close();
	}

	@Override
	public final String getTitle() {
		return "clientSettings";
	}
	
	/**
	 * Reads every row of client_app_settings and sets the matching static option. Unknown
	 * properties are ignored, and any value other than true (in any case) reads as false.
	 */
	public static void loadSettings() {
		SqlQuery query = new SqlQuery("SELECT * FROM client_app_settings");
		if (query.isValid()) {
			try {
				ResultSet rs = query.getStatement().executeQuery();
				while (rs.next()) {
					switch (rs.getString("property")) {
					case "show_exam_score": {
						showExamScore = Boolean.parseBoolean(rs.getString("value"));
						break;
					}
					case "show_examinee_client_details": {
						showExamineeDetails = Boolean.parseBoolean(rs.getString("value"));
						break;
					}
					case "save_client_exam_progress_to_server": {
						saveProgressToServer = Boolean.parseBoolean(rs.getString("value"));
						break;
					}
					}
				}
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AppContext.showError(query.getError());
		}
		query.close();
	}
}
