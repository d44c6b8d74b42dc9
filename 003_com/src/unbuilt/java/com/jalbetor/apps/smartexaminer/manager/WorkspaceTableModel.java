/*
 * Table model listing every workspace except the current one, read from the workspace table.
 * reload rebuilds the list, clears the selection and disables the delete and load buttons. The
 * delete and load listeners act on the workspace that isCellEditable records. Rows show a serial
 * number, the name and the formatted creation time.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

final class WorkspaceTableModel
		extends AbstractTableModel
{
	private String[] columnNames;


	private ArrayList workspaces;


	private WorkspaceInfo selected;


	public WorkspaceTableModel()
	{
		this.columnNames = new String[] { "S/N", "Workspace Name", "Date/Time Created" };
		this.reload();
	}


	public final void reload()
	{
		this.workspaces = new ArrayList();
		this.selected = null;
		ManagerDialogs.deleteWorkspaceButton.setEnabled( false );
		ManagerDialogs.loadWorkspaceButton.setEnabled( false );
		// The current workspace, ManagerDialogs.workspaceCode, is excluded, so it never appears in
		// the list.
		final SqliteQuery sqliteQuery = new SqliteQuery( "SELECT * FROM workspace WHERE code != ?" );
		try
		{
			final PreparedStatement statement;
			( statement = sqliteQuery.getStatement() ).setString( 1, ManagerDialogs.workspaceCode );
			final ResultSet executeQuery;
			executeQuery = statement.executeQuery();
			while( executeQuery.next() )
			{
				final WorkspaceInfo e;
				( e = new WorkspaceInfo( (byte) 0 ) ).code = executeQuery.getString( "code" );
				e.db = executeQuery.getString( "db" );
				e.name = executeQuery.getString( "name" );
				e.timestamp = executeQuery.getLong( "timestamp" );
				this.workspaces.add( e );
			}
			executeQuery.close();
		}
		catch( Exception ex )
		{
			// On failure the list keeps any rows read before the error, and the statement is still
			// closed below.
			final Exception exc = ex;
			ex.printStackTrace();
			JOptionPane.showMessageDialog( null, "Could not load the workspace list: " + ex.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE );
		}
		sqliteQuery.close();
		// Fired in every case, so the table redraws even when the list is empty.
		this.fireTableDataChanged();
	}


	@Override
	public final int getColumnCount()
	{
		return this.columnNames.length;
	}


	@Override
	public final String getColumnName( final int column )
	{
		// column must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
		return this.columnNames[ column ];
	}


	@Override
	public final int getRowCount()
	{
		return this.workspaces.size();
	}


	// Used to track the selected row and update the buttons; cells are never editable
	@Override
	public final boolean isCellEditable( final int row, final int column )
	{
		this.selected = (WorkspaceInfo) this.workspaces.get( row );
		// A workspace whose code is "default", in any case, can be loaded but never deleted.
		if( this.selected.code.equalsIgnoreCase( "default" ) )
		{
			ManagerDialogs.deleteWorkspaceButton.setEnabled( false );
		}
		else
		{
			ManagerDialogs.deleteWorkspaceButton.setEnabled( true );
		}
		ManagerDialogs.loadWorkspaceButton.setEnabled( true );
		return false;
	}


	public final WorkspaceInfo getSelectedWorkspace()
	{
		return this.selected;
	}


	@Override
	public final Object getValueAt( final int row, final int column )
	{
		final WorkspaceInfo workspaceInfo = (WorkspaceInfo) this.workspaces.get( row );
		switch( column )
		{
			case 0:
			{
				// Serial numbers count from 1, so row 0 shows 1.
				return row + 1;
			}
			case 1:
			{
				return workspaceInfo.name;
			}
			case 2:
			{
				// The default workspace shows a blank creation time; all others are formatted with
				// AppContext.dateFormat.
				if( workspaceInfo.code.equalsIgnoreCase( "default" ) )
				{
					return "";
				}
				return AppContext.formatDate( workspaceInfo.timestamp, AppContext.dateFormat );
			}
			default:
			{
				return null;
			}
		}
	}
}
