/*
 * Schedules the workspace selected in the shared table to open at the next start, after the user
 * confirms. It writes the workspace code into the utilities row whose property is
 * default_workspace, then reports success or failure in a message box. Nothing is loaded right
 * away.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;

import javax.swing.JOptionPane;

final class LoadWorkspaceListener
		implements ActionListener
{
	private final FormDialog owner;


	LoadWorkspaceListener( final FormDialog owner )
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed( final ActionEvent actionEvent )
	{
		final StringBuilder sb;
		// Only Yes (0) goes on; No, Cancel or closing the box returns without writing anything.
		if( JOptionPane.showConfirmDialog( this.owner,
										   ( sb = new StringBuilder( "Do you really want to load the workspace - \"" ) ).append( ManagerDialogs.workspaceTableModel.getSelectedWorkspace().name )
													.append( "\"?\nWorkspace would be loaded the next time you start the application." )
													.toString(),
										   "Load Workspace?",
										   1,
										   2 ) != 0 ) return;
		// The row count returned by executeUpdate is not read, so the success message appears
		// whenever no exception is thrown.
		final SqliteQuery sqliteQuery = new SqliteQuery( "UPDATE utilities SET value = ? WHERE property = ?" );

		try
		{
			final PreparedStatement statement;
			( statement = sqliteQuery.getStatement() ).setString( 1, ManagerDialogs.workspaceTableModel.getSelectedWorkspace().code );
			statement.setString( 2, "default_workspace" );
			statement.executeUpdate();
		}
		catch( Exception ex )
		{
			final Exception exc = ex;
			ex.printStackTrace();
			// The error box includes the exception text, so the user can see why scheduling
			// failed.
			JOptionPane.showMessageDialog( this.owner,
										   "Workspace could not be scheduled for loading:\n" + ex.getMessage(),
										   "Load Workspace",
										   JOptionPane.ERROR_MESSAGE );
			sqliteQuery.close();
			return;
		}

		sqliteQuery.close();
		JOptionPane.showMessageDialog( this.owner,
									   "Workspace has been scheduled for loading when you next start the application." );
	}
}
