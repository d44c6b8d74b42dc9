/*
 * List model that runs the groups query on each reload and reads rows lazily. getElementAt moves
 * the scrollable result set to the requested row, builds an ExamineeGroup and stores it in the
 * owner's cache, so later calls reuse it instead of reading the row again. The row count is also
 * kept on the owner, in selectedIndex, where -1 means it has not been counted yet.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractListModel;

final class ExamineeListModel extends AbstractListModel {

	private GroupPanel owner;
	/**
	 * This is the open result set from the last reload, kept so that rows can be fetched on
	 * demand. It is null when the connection or the query failed.
	 */
	private ResultSet resultSet;
	
	public ExamineeListModel(GroupPanel owner) {
		this.owner = owner;
		reload();
	}
	
	/**
	 * A failed read prints the error and returns null without caching, so the next request for
	 * that index tries the row again.
	 */
	private ExamineeGroup loadExaminee(int index) {
		ExamineeGroup group = (ExamineeGroup) owner.cache.get(index);
		if (group == null) {
			try {
				// JDBC rows are 1-based, so list index 0 maps to row 1.
				resultSet.absolute(index + 1);
				group = new ExamineeGroup(
							resultSet.getLong("id"),
							resultSet.getString("name"),
							resultSet.getString("description"),
							resultSet.getInt("fkapp_users"),
							resultSet.getString("fullname"),
							resultSet.getString("username"));
				// cnt is stored as the group's status; GroupManagerPanel shows it as the examinee
				// count.
				group.setStatus(resultSet.getInt("cnt"));
				owner.cache.put(index, group);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return group;
	}
	
	@Override
	public final int getSize() {
		int count = 0;
		// Moving to the last row gives the count; loadExaminee repositions with absolute before
		// every read, so moving the cursor here does not affect it. With no result set the count
		// stays 0 and selectedIndex stays -1, so the count is tried again on the next call.
		if (owner.selectedIndex == -1) { 
			// first load
			if (resultSet != null) {
				try {
					resultSet.last();
					count = resultSet.getRow();
					// cache the count so this will not be executed again on subsequent calls
					owner.selectedIndex = count;
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		} else {
			count = owner.selectedIndex;
		}
		return count;
	}

	/**
	 * Closes the previous result set and its statement before querying again. On a failed
	 * connection the error is shown and the result set becomes null. The size reported afterwards
	 * comes from owner.selectedIndex, which reload leaves as it was.
	 */
	public final void reload() {
		if (resultSet != null) {
			try {
				Statement statement = resultSet.getStatement();
				resultSet.close();
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DatabaseQuery query = new DatabaseQuery(ConnectionSettings.groupsQuery);
		if (query.isConnected()) {
			try {
				resultSet = query.getStatement().executeQuery();
			} catch (Exception e) {
				resultSet = null;
				e.printStackTrace();
			}
        } else {
        	resultSet = null;
        	App.showError(query.getError());
        }
		// Tells listeners that the whole range, from 0 to the current size, may have changed.
		this.fireContentsChanged(this, 0, getSize());
	}
	
	@Override
	public final Object getElementAt(int index) {
		return loadExaminee(index);
	}
	
}
