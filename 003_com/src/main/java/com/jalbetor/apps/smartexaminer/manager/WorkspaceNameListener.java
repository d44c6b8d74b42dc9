/*
 * Handles the action on the workspace name field. An empty name is rejected. Otherwise the
 * database is asked, ignoring case, whether a workspace with that name already exists, and only
 * when none does is the workspace created and the owning dialog closed. Every path after the
 * statement is created closes it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class WorkspaceNameListener
		implements ActionListener
{
	private final JTextField field;


	private final PartitionDialog owner;


	WorkspaceNameListener( final JTextField field, final PartitionDialog owner )
	{
		this.field = field;
		this.owner = owner;
	}


	@Override
	public final void actionPerformed( final ActionEvent actionEvent )
	{
		final String trim;
		// The trimmed text is used both for the check and for creation, so " Lab " and "Lab" count
		// as the same name.
		if( ( trim = this.field.getText().trim() ).isEmpty() )
		{
			JOptionPane.showMessageDialog( this.owner, "Field cannot be empty!" );
			return;
		}
		// Comparing UPPER(name) with the upper-cased input makes the check case-insensitive: "lab"
		// clashes with an existing "Lab".
		final DatabaseStatement sqliteQuery = new DatabaseStatement( "SELECT COUNT(*) AS cnt FROM workspace WHERE UPPER(name) = ?" );

		if( sqliteQuery.isConnected() )
		{
			try
			{
				final PreparedStatement statement;
				( statement = sqliteQuery.getStatement() ).setString( 1, trim.toUpperCase() );
				final ResultSet executeQuery;
				( executeQuery = statement.executeQuery() ).next();
				final int count = executeQuery.getInt( "cnt" );
				executeQuery.close();
				if( count > 0 )
				{
					sqliteQuery.close();
					JOptionPane.showMessageDialog( this.owner,
												   "Sorry, another Workspace already exists with the chosen name.\nPlease choose another." );
					return;
				}
			}
			catch( Exception ex )
			{
				// On a query error nothing is created and the dialog stays open; only a stack
				// trace is printed.
				final Exception exc = ex;
				ex.printStackTrace();
				sqliteQuery.close();
				return;
			}
		}
		else
		{
			// Without a connection, the stored error is printed and nothing is created.
			sqliteQuery.getError().printStackTrace();
			sqliteQuery.close();
			return;
		}
		sqliteQuery.close();
		// Reached only when the connection worked and the count was zero.
		WorkspaceManager.createWorkspace( this.owner, trim );
		this.owner.dispose();
	}
}
