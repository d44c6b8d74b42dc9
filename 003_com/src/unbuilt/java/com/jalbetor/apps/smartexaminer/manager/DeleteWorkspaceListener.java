/*
 * Deletes the workspace selected in the shared table after a warning confirmation. The row in the
 * workspace table is deleted first, then the separate database the row names is dropped, and then
 * the table model reloads. If deleting the row fails, the database is left alone and the list is
 * not reloaded.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;

import javax.swing.JOptionPane;

final class DeleteWorkspaceListener
		implements ActionListener
{
	private final FormDialog owner;


	DeleteWorkspaceListener( final FormDialog owner )
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed( final ActionEvent actionEvent )
	{
		final StringBuilder sb;
		// Option type 1 offers Yes, No and Cancel, and message type 2 shows a warning icon; any
		// answer other than Yes (0), including closing the box, aborts.
		if( JOptionPane.showConfirmDialog( this.owner,
										   ( sb = new StringBuilder( "Are you certain you wish to delete the workspace - \"" ) ).append( ManagerDialogs.workspaceTableModel.getSelectedWorkspace().name )
													.append( "\"?\nThis process is NOT reversible!!!" )
													.toString(),
										   "Delete Workspace?",
										   1,
										   2 ) != 0 ) return;
		final SqliteQuery sqliteQuery = new SqliteQuery( "DELETE FROM workspace WHERE code = ?" );

		try
		{
			final PreparedStatement statement;
			( statement = sqliteQuery.getStatement() ).setString( 1, ManagerDialogs.workspaceTableModel.getSelectedWorkspace().code );
			statement.executeUpdate();
		}
		catch( Exception ex )
		{
			final Exception exc = ex;
			ex.printStackTrace();
			sqliteQuery.close();
			return;
		}

		sqliteQuery.close();

		// The database name is wrapped in backticks because identifiers cannot be bound as
		// parameters. A failure here is only printed: the row is already gone, so the list is
		// reloaded anyway.
		final SqlQuery sqlQuery = new SqlQuery( new StringBuilder( "DROP DATABASE `" ).append( ManagerDialogs.workspaceTableModel.getSelectedWorkspace().db ).append( "`" ).toString() );
		try
		{
			sqlQuery.getStatement().execute();
		}
		catch( Exception ex2 )
		{
			final Exception exc2 = ex2;
			ex2.printStackTrace();
		}

		sqlQuery.close();
		// Reloading also clears the selection and disables the delete and load buttons.
		ManagerDialogs.workspaceTableModel.reload();
	}
}
