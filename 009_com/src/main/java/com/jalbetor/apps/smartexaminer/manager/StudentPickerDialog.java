/*
 * Shows a table of students with a check box in column 0, a class filter that re-runs the model's
 * query, and buttons to check all rows, uncheck all rows, clear the checks and confirm. The check
 * state lives in StudentTableModel. Table clicks, table releases and the clear and check-all
 * buttons all keep the select button enabled only while something is checked. They also queue
 * SelectedCountUpdater to redraw the count label on the event thread. Confirming disposes the
 * dialog, closes the model's resources and passes a copy of the checked rows to the callback.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public final class StudentPickerDialog extends PanelDialog implements ActionListener {

	/**
	 * Package-private so that SelectedCountUpdater can read getSelectedCount(). It holds the check
	 * state that refreshButtons() and the confirm action read.
	 */
	StudentTableModel model;
	private OptionCallback callback;

	private TableRowSorter sorter;
	private JTable table;
	private JPanel filterPanel;
	private JComboBox classFilter;
	private JLabel filterLabel;

	/**
	 * Scratch counter used only inside the check-all and uncheck-all branches. Each branch resets
	 * it to 0 afterwards, so it is 0 between events.
	 */
	private int selectedCount = 0;

	private JButton selectButton;
	private JButton selectAllButton;
	private JButton deselectAllButton;
	private JButton clearSelectedButton;
	/**
	 * Package-private so that SelectedCountUpdater can set its text.
	 */
	JLabel selectedCountLabel;

	public StudentPickerDialog( final OptionCallback callback, final MainFrame parent,
			final String dialogTitle, final boolean autoSelect, final String okCaption ) {

		super( parent, dialogTitle, true, 900, 500 );
		buildLayout( 2 );

		this.setMinimumSize( new Dimension( 800, 300 ) );
		this.callback = callback;

		//Create the label and ensure that the background matches the label on the
		//dialog.
		filterLabel = new JLabel( "Filter by Class: " );
		// Using a fresh JLabel's background as the border colour makes the 20-pixel right border
		// look like blank space between the label and the combo box.
		final Color filterColor = new JLabel().getBackground();
		final int padding = 20;

		filterLabel
				.setBorder( BorderFactory.createMatteBorder( 0, 0, 0, padding, filterColor ) );

		//Load the classes for the filter from the database.
		classFilter = new JComboBox();
		// Index 0 is the unfiltered entry. The item listener tests its position, not its value of
		// 0.
		classFilter.addItem( new LabeledValue( "All Classes", 0 ) );

		final DatabaseQuery subjects = new DatabaseQuery( "SELECT id, name FROM "
				+ "classes", "smartskool", IpAndPortsPanel.integrationServerIp );

		// If the connection or query fails, the error is only printed and the combo box keeps
		// whatever entries were added, which includes "All Classes" at least.
		if ( subjects.isConnected() ) {

			try {

				final ResultSet resultSet = subjects.getStatement().executeQuery();

				while ( resultSet.next() ) {

					classFilter.addItem( new LabeledValue( resultSet
							.getString( "name" ), resultSet.getInt( "id" ) ) );
				}
				resultSet.close();
			}
			catch ( final Exception ex ) {

				ex.printStackTrace();
			}
		}
		else {

			subjects.getError().printStackTrace();
		}
		subjects.close();

		// The listener is registered after the items are added, so filling the combo box runs no
		// query. The model is assigned further down, and the listener reads it only when the user
		// later changes the selection.
		classFilter.addItemListener( ( final ItemEvent value ) -> {
			if ( value.getStateChange() == ItemEvent.SELECTED ) {
				// For example, picking a class with id 7 runs the query with "WHERE classes.id =
				// 7", while picking index 0 passes an empty clause.
				model.runQuery( classFilter.getSelectedIndex() == 0 ? ""
						: "WHERE classes.id = "
								+ ( ( LabeledValue ) classFilter.getSelectedItem() )
								.getValue() );
			}

			// This runs on both the deselect and the select event of a change. actionPerformed
			// loops over the table's visible row count but writes model rows by that index, so the
			// check-all buttons are enabled only while the two row counts match.
			SwingUtilities.invokeLater(
					() -> {
						if ( table.getRowCount() != model.getRowCount() ) {
							selectAllButton.setEnabled( false );
							deselectAllButton.setEnabled( false );
						}
						else {
							selectAllButton.setEnabled( true );
							deselectAllButton.setEnabled( true );
						}
					} );
		} );
		filterPanel = new JPanel( new BorderLayout() );
		filterPanel.add( filterLabel, BorderLayout.WEST );
		filterPanel.add( classFilter, BorderLayout.CENTER );

		model = new StudentTableModel( true );
		table = new JTable( model );
		sorter = new TableRowSorter( model );
		table.setRowSorter( sorter );

		//Set the renderer for the header.
		final TableColumnModel columnModel = table.getColumnModel();
		final IconCellRenderer cellRenderer = new IconCellRenderer( this );

		TableColumn column = columnModel.getColumn( 0 );
		column.setHeaderRenderer( cellRenderer );

		// The model has just been attached, so view and model row indices still coincide here.
		// Every row starts unchecked.
		for ( int i = 0; i < table.getRowCount(); i++ ) {

			model.setValueAt( Boolean.FALSE, i, 0 );
		}

		table.setDefaultRenderer( Object.class, new AlignedCellRenderer() );
		//Size the checkbox column.
		table.getColumnModel().getColumn( 0 ).setPreferredWidth( 20 );
		table.getColumnModel().getColumn( 0 ).setMaxWidth( 20 );
		table.getColumnModel().getColumn( 0 ).setMinWidth( 20 );

		// Column 1 is fixed at 100 pixels. Column 5 may stretch between 50 and 100 pixels, and
		// column 6 between 100 and 150. The model needs at least seven columns, or getColumn
		// fails.
		table.getColumnModel().getColumn( 1 )
				.setCellRenderer( new AlignedCellRenderer( Alignment.LEFT ) );
		table.getColumnModel().getColumn( 1 ).setPreferredWidth( 100 );
		table.getColumnModel().getColumn( 1 ).setMaxWidth( 100 );
		table.getColumnModel().getColumn( 1 ).setMinWidth( 100 );

		table.getColumnModel().getColumn( 5 ).setPreferredWidth( 70 );
		table.getColumnModel().getColumn( 5 ).setMaxWidth( 100 );
		table.getColumnModel().getColumn( 5 ).setMinWidth( 50 );

		table.getColumnModel().getColumn( 6 ).setPreferredWidth( 100 );
		table.getColumnModel().getColumn( 6 ).setMaxWidth( 150 );
		table.getColumnModel().getColumn( 6 ).setMinWidth( 100 );

		table.setRowSelectionAllowed( true );
		// Row highlighting allows only one row at a time and is independent of the column-0 check
		// boxes.
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		table.getTableHeader().setReorderingAllowed( false );

		// The check box column and column 5 cannot be sorted from their headers.
		sorter.setSortable( 0, false );
		sorter.setSortable( 5, false );
		table.getColumnModel().getColumn( 0 ).setCellEditor(
				new CheckBoxCellEditor2( this, new TriStateCheckBox() ) );

		table.getColumnModel().getColumn( 0 ).setCellRenderer(
				new CheckBoxCellRenderer2( this ) );
		// This listener and the release listener added at the end both call refreshButtons(), so
		// one click refreshes the buttons twice.
		table.addMouseListener( new DialogClickListener( this ) );

		selectButton = new JButton( okCaption );
		selectAllButton = new JButton( "Select All" );
		deselectAllButton = new JButton( "Deselect All" );
		clearSelectedButton = new JButton( "Clear Selected" );
		selectedCountLabel = new JLabel( "0 Selected" );

		selectButton.setFocusable( false );
		// Stays disabled until at least one row is checked. refreshButtons() and the check-all
		// actions switch it on and off.
		selectButton.setEnabled( false );
		selectButton.addActionListener( this );
		selectAllButton.setFocusable( false );
		selectAllButton.addActionListener( this );
		selectAllButton.setToolTipText( "Select all Students" );
		deselectAllButton.setFocusable( false );
		deselectAllButton.addActionListener( this );
		deselectAllButton.setToolTipText( "Deselect all Students" );
		clearSelectedButton.setFocusable( false );
		clearSelectedButton.addActionListener( this );
		clearSelectedButton.setToolTipText( "Clear all selected Students" );

		contentPanel.setLayout( new BorderLayout( 0, 10 ) );
		contentPanel.add( filterPanel, BorderLayout.NORTH );
		final JScrollPane scrollPane = new JScrollPane( table );
		contentPanel.add( AppUtil.wrapInPanel( scrollPane ), BorderLayout.CENTER );

		addRight( selectButton );
		addLeft( selectAllButton );
		addLeft( deselectAllButton );
		addLeft( clearSelectedButton );
		//Give it some horizontal separation from other buttons.
		addLeft( new JLabel( " " ) );
		addLeft( selectedCountLabel );

		table.addMouseListener( new DialogReleaseListener( this ) );
	}

	@Override
	public final void actionPerformed( final ActionEvent evt ) {

		// Ticks every row, then counts the ticked rows to decide the select button's state. For
		// example, 12 rows give a count of 12 and enable the button, while an empty table gives 0
		// and leaves it disabled.
		if ( evt.getSource().equals( selectAllButton ) ) {

			for ( int i = 0; i < table.getRowCount(); i++ ) {

				table.getModel().setValueAt( Boolean.TRUE, i, 0 );
			}

			for ( int i = 0; i < table.getRowCount(); i++ ) {

				final boolean value = ( Boolean ) table.getModel().getValueAt( i, 0 );

				if ( value ) {

					selectedCount++;
				}
			}
			if ( selectedCount > 0 ) {

				selectButton.setEnabled( true );
			}
			else if ( selectedCount == 0 ) {

				selectButton.setEnabled( false );
			}
			selectedCount = 0;
			// Repaints every cell with its new check value. The label's number comes later from
			// model.getSelectedCount(), not from the local counter.
			model.fireTableDataChanged();
			scheduleCountUpdate();
		}
		else if ( evt.getSource().equals( deselectAllButton ) ) {

			// Mirrors the check-all branch. With every row unticked the recount stays at 0, so the
			// select button is disabled.
			for ( int i = 0; i < table.getRowCount(); i++ ) {

				table.getModel().setValueAt( Boolean.FALSE, i, 0 );
			}

			for ( int i = 0; i < table.getRowCount(); i++ ) {

				final boolean value = ( Boolean ) table.getModel().getValueAt( i, 0 );

				if ( value ) {

					selectedCount++;
				}
			}
			if ( selectedCount > 0 ) {

				selectButton.setEnabled( true );
			}
			else if ( selectedCount == 0 ) {

				selectButton.setEnabled( false );
			}
			selectedCount = 0;
			model.fireTableDataChanged();
			scheduleCountUpdate();
		}
		else if ( evt.getSource() == clearSelectedButton ) {

			// The buttons are then recomputed from the model's own count instead of a local
			// recount.
			model.clearSelection();
			refreshButtons();
		}
		else if ( evt.getSource() == selectButton ) {

			// getSelectedRows() is read after closeResources(), so the selection must still be
			// available once resources are closed. The callback receives its own ArrayList copy.
			dispose();
			model.closeResources();
			callback.onResult( "StudentPickerSelection", new ArrayList<>(
					model.getSelectedRows() ) );
		}
	}

	//Refresh the buttons based on the current state of the table.
	final void refreshButtons() {

		// Enabled exactly when the model reports one or more checked rows.
		if ( model.getSelectedCount() > 0 ) {

			selectButton.setEnabled( true );
		}
		else {

			selectButton.setEnabled( false );
		}
		scheduleCountUpdate();
	}

	private void scheduleCountUpdate() {

		// Posts the label update to the event queue, so it runs after the current event has
		// finished.
		SwingUtilities.invokeLater( new SelectedCountUpdater( this ) );
	}
}
