/*
 * Reads every examinee id in the held group from group_examinees. It passes them, with the first
 * selected id, to runExamineeTask under a title naming the group. A failed connection or query
 * shows the error and starts no task.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

final class GroupExamineeMapping implements SelectionListener {
    private final Group group;
    
    GroupExamineeMapping(Group group) {
        this.group = group;
    }

    @Override
    public final void onSelect(long[] indices) {
        DatabaseQuery query = new DatabaseQuery("SELECT fkexaminee FROM group_examinees WHERE fkgroup = " + group.getId());
        long[] xIndices = null;
        if (query.isConnected()) {
            try {
                ResultSet qSet = query.getStatement().executeQuery();
                
                // Jumps to the last row to size the array from its row number, then rewinds. An
                // empty group gives row 0 and an empty array. last() requires a scrollable result
                // set.
                qSet.last();
                xIndices = new long[qSet.getRow()];
                qSet.beforeFirst();
                
                int i = 0;
                while (qSet.next()) {
                    xIndices[i++] = qSet.getLong("fkexaminee");
                }
                
                qSet.close();
            } catch (Exception e) {
                e.printStackTrace();
                query.close();
                AppUtil.showError(e);
                return;
            }
        } else {
            query.close();
            AppUtil.showError(query.getError());
            return;
        }
        query.close();
        
        // Only indices[0] is used. The plural "s" depends on group.getExamineeCount() > 1, not on the
        // member count.
        ExamAndExamineeActions.runExamineeTask(indices[0],
                                        xIndices,
                                        "Map Exam Papers to the Examinee" + (group.getExamineeCount() > 1 ? "s" : "") + " in the Group - \"" + group.getName() + "\"");
    }
}
