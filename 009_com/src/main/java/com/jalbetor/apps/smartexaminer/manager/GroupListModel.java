/*
 * List model that runs the group list query, then builds Group objects row by row from the open
 * result set on demand. Built groups and the row count are kept in the owning GroupPanel's cache
 * and cachedRowCount, not here. The panel has to reset both before calling reload, or stale groups
 * and the old size are served.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.AbstractListModel;

final class GroupListModel extends AbstractListModel {
    private ResultSet resultSet;
    private GroupPanel panel;

    public GroupListModel(GroupPanel inPanel) {
        panel = inPanel;
        reload();
    }

    // Reads the group at the given row, using the panel's cache when possible
    private Group loadGroup(int index) {
        // The cache is keyed by list index, so it only matches rows after a reload if the panel
        // has cleared it.
        Group group = (Group)panel.cache.get(index);
        if(group == null)  {
            try {
            // absolute is 1-based while list indexes start at 0: index 0 reads row 1.
            resultSet.absolute(index+1);
                group = new Group(resultSet.getLong("id"), resultSet.getString("name"),
                        resultSet.getString("description"), resultSet.getInt("fkapp_users"),
                        resultSet.getString("fullname"), resultSet.getString("username"));
                group.setExamineeCount(resultSet.getInt("cnt"));
                panel.cache.put(index, group);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return group;
    }

    @Override
    public final int getSize() {
        int rowCount = 0;

        // The count is read from the result set once, moving to the last row, and reused until the
        // panel sets it back to -1. With no result set the list reports 0 rows.
        if(panel.cachedRowCount == -1) {
            if(resultSet != null) {
                try {
                    resultSet.last();
                    rowCount = resultSet.getRow();
                    panel.cachedRowCount = rowCount;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            rowCount = panel.cachedRowCount;
        }

        return rowCount;
    }

    public final void reload() {
        DatabaseQuery query;

        if(resultSet != null) {
            try {
                // The previous result set's connection is closed before a new query opens another.
                resultSet.getStatement().getConnection().close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if((query = new DatabaseQuery(GroupManagerPanel2.groupListQuery)).isConnected()) {
            try {
                resultSet = query.getStatement().executeQuery();
            } catch(Exception e) {
                resultSet = null;
                e.printStackTrace();
            }
        } else {
            resultSet = null;
            AppUtil.showError(query.getError());
        }

        // getSize here reads the new count only when cachedRowCount is already -1, as on first
        // construction or after the panel's refresh.
        fireContentsChanged(this, 0, getSize());
    }

    @Override
    public final Object getElementAt(int i) {
        int num = i;
        GroupListModel model = this;

        return loadGroup(num);
    }
}
