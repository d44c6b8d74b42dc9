/*
 * Plain record of one workspace row (name, code, database name and creation timestamp), filled
 * field by field by the table model.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class WorkspaceInfo
{
	String name;


	String code;


	String db;


	long timestamp;


	private WorkspaceInfo()
	{
	}


	WorkspaceInfo( final byte marker )
	{
		this();
	}
}
