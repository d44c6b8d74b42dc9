package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
 * Dialog that allows user to pick(s) students/examinees from the local database
 * and return the selected students; the onResult method is invoked after the
 * select button is pressed and the dialog is destroyed.
 */
public final class ExamineePickerDialog extends PanelDialog implements ActionListener
{
	private OptionCallback	host;
	ExamineeTableModel2 tableModel;
	JTable 		  		examineeTable;
	JButton		  		selectButton;
	JButton				selectAllButton;
	JButton				deselectAllButton;
	TableRowSorter 		rowSorter;
	JTextField	   		searchField;
	JLabel		   		selectedCountLabel;

	private int 		selectedCount = 0;
	private JButton 	searchButton;

	private JLabel 		searchLabel;
	private JPanel 		searchPanel;


	/**
	 * Constructs the ExamineePickerDialog
	 *
	 * @param host			The object which will perform actions when onResult is invoked
	 * @param owner			The owner frame for the picker
	 * @param title			The dialog title
	 * @param modal			Not used; the dialog is always modal
	 * @param buttonText	The label text for the select button
	 */
	public ExamineePickerDialog(GroupManagerPanel host, MainFrame owner, String title, boolean modal, String buttonText)
	{
		// build the dialog
		super(owner, title, true, 850, 500);
		buildLayout(2);

		this.setMinimumSize(new Dimension(800, 300));

		// receiver of the selection
		this.host = host;

		// add the search panel
		searchLabel	 = new JLabel("Search for Examinee ");
		// The right matte border in the background colour adds 20 px of space before the field.
		searchLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 20, new JLabel().getBackground()));

		searchField = new JTextField();
		searchField.getDocument().addDocumentListener(new SearchFieldListener(this));
		searchButton = new JButton("Search");
		searchButton.setToolTipText("Search for Examinee");
		searchButton.addActionListener(this);

		searchPanel = new JPanel(new BorderLayout());
		searchPanel.add(searchLabel, BorderLayout.WEST);
		searchPanel.add(searchField, BorderLayout.CENTER);
		searchPanel.add(searchButton, BorderLayout.EAST);

		// true keeps several examinees checkable and makes only the checkbox column editable.
		tableModel = new ExamineeTableModel2(true);
		examineeTable = new JTable(tableModel);
		rowSorter = new TableRowSorter(tableModel);

		// add checkbox icon to column header (see CheckBoxHeaderRenderer class)
		TableColumnModel cmodel = examineeTable.getColumnModel();
		TableColumn tc = cmodel.getColumn(0);

		CheckBoxHeaderRenderer renderer = new CheckBoxHeaderRenderer(this);
		tc.setHeaderRenderer(renderer);

		// set "false" in checkbox column
		for(int index = 0;index < examineeTable.getRowCount();index ++)
		{
			tableModel.setValueAt(false, index, 0);
		}

		examineeTable.setDefaultRenderer(Object.class, new AlignedCellRenderer());
		// The checkbox column is fixed at 20 px.
		examineeTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		examineeTable.getColumnModel().getColumn(0).setMaxWidth(20);
		examineeTable.getColumnModel().getColumn(0).setMinWidth(20);

		examineeTable.getColumnModel().getColumn(1).setCellRenderer(new AlignedCellRenderer(Alignment.RIGHT));
		examineeTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		examineeTable.getColumnModel().getColumn(1).setMaxWidth(100);
		examineeTable.getColumnModel().getColumn(1).setMinWidth(100);

		examineeTable.getColumnModel().getColumn(4).setPreferredWidth(70);
		examineeTable.getColumnModel().getColumn(4).setMaxWidth(100);
		examineeTable.getColumnModel().getColumn(4).setMinWidth(50);

		// set the props
		examineeTable.setRowSelectionAllowed(true);
		// The checkboxes, not the row selection, carry
		// the pick.
		examineeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		examineeTable.getTableHeader().setReorderingAllowed(false);
		examineeTable.setRowSorter(rowSorter);
		// The checkbox and gender columns cannot be sorted.
		rowSorter.setSortable(0, false);
		rowSorter.setSortable(4, false);

		// add a checkbox listener in the first cell
		examineeTable.getColumnModel().getColumn(0).setCellEditor(new CheckBoxCellEditor(this, new TriStateCheckBox()));
		examineeTable.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxCellRenderer(this));

		// update the select button and selection count when the table is clicked
		examineeTable.addMouseListener(new HeaderClickListener(this));

		// build the buttons
		selectButton = new JButton(buttonText);
		selectAllButton = new JButton("Select All");
		deselectAllButton = new JButton("Deselect All");
		selectedCountLabel = new JLabel("0 Selected");

		selectButton.setFocusable(false);
		// Stays disabled until at least one examinee is checked.
		selectButton.setEnabled(false);
		selectButton.addActionListener(this);

		selectAllButton.setFocusable(false);
		selectAllButton.addActionListener(this);
		selectAllButton.setToolTipText("Select all Examinees");

		deselectAllButton.setFocusable(false);
		deselectAllButton.addActionListener(this);
		deselectAllButton.setToolTipText("Deselect all Examinees");

		searchButton.setFocusable(false);
		searchButton.setContentAreaFilled(false);

		// set up the content panel
		contentPanel.setLayout(new BorderLayout(0, 10));
		contentPanel.add(searchPanel, BorderLayout.NORTH);
		contentPanel.add( AppUtil.styleScrollPane(new JScrollPane(examineeTable) ), BorderLayout.CENTER);

		// add buttons
		addRight(selectButton);
		addLeft(selectAllButton);
		addLeft(deselectAllButton);
		addLeft(new JLabel(" "));
		addLeft(selectedCountLabel);
		examineeTable.addMouseListener(new HeaderReleaseListener(this));
	}

	public final void actionPerformed(ActionEvent event)
	{
		// select all checkboxes if the select all button is pressed
		if(event.getSource().equals(selectAllButton))
		{
			// View row indexes are used as model rows. That holds only while no filter hides rows,
			// which is why SearchFieldListener disables these buttons when filtering.
			for(int index = 0;index < examineeTable.getRowCount();index ++)
			{
				examineeTable.getModel().setValueAt(true, index, 0);
			}

			for(int index = 0;index < examineeTable.getRowCount();index ++)
			{
				if((Boolean)examineeTable.getModel().getValueAt(index, 0))
				{
					selectedCount = selectedCount + 1;
				}
			}

			if(selectedCount > 0)
			{
				selectButton.setEnabled(true);
			}

			else if(selectedCount == 0)
			{
				selectButton.setEnabled(false);
			}

			// selectedCount is only a scratch counter and is reset after each use.
			selectedCount = 0;
			tableModel.fireTableDataChanged();
		}

		// deselect all checkboxes if the deselect all button is pressed
		else if(event.getSource().equals(deselectAllButton))
		{
			for(int index = 0;index < examineeTable.getRowCount();index ++)
			{
				examineeTable.getModel().setValueAt(false, index, 0);
			}

			for(int index = 0;index < examineeTable.getRowCount();index ++)
			{
				if((Boolean)examineeTable.getModel().getValueAt(index, 0))
				{
					selectedCount = selectedCount + 1;
				}
			}

			if(selectedCount > 0)
			{
				selectButton.setEnabled(true);
			}

			else if(selectedCount == 0)
			{
				selectButton.setEnabled(false);
			}

			selectedCount = 0;
			tableModel.fireTableDataChanged();
		}

		else if(event.getSource() == selectButton)
		{
			// The dialog is closed before the callback. The host receives the model's own list,
			// not a copy.
			this.dispose();
			host.onResult("ExamineePickerSelection", tableModel.getSelectedExaminees());
		}
	}
}
