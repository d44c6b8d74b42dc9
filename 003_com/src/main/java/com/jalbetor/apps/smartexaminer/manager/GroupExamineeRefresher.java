/*
 * Gathers the distinct examinees of every selected group and adds them all to the held group
 * through addExamineesToGroup, showing the result as information or error. It then refreshes view
 * 3 and runs the optional callback. The callback also runs after a failed addition, but not after
 * a database error while reading members.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.JOptionPane;

final class GroupExamineeRefresher implements SelectionListener {
    private final Group group;
    private final Callback callback;
    
    GroupExamineeRefresher(Group group, Callback callback) {
        this.group = group;
        this.callback = callback;
    }

    @Override
    public final void onSelect(long[] indices) {
        String xIds = "";
        
        // Builds a comma list; for example, ids {4, 7, 9} give "4,7,9". The ids are longs, so they
        // are placed into the SQL text as numbers.
        for (int i = 0; i < indices.length; i++) {
            if (i == 0) {
                xIds = xIds + indices[i];
            } else {
                xIds = xIds + "," + indices[i];
            }
        }
        
        // DISTINCT keeps an examinee who belongs to two selected groups from appearing twice.
        DatabaseQuery query = new DatabaseQuery("SELECT DISTINCT fkexaminee FROM group_examinees WHERE fkgroup IN (" + xIds + ")");
        long[] xIndices = null;
        if (query.isConnected()) {
            try {
                ResultSet qSet = query.getStatement().executeQuery();
                
                // Sizes the array from the last row number, then rewinds; no matching rows gives
                // an empty array.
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
        
        // The held group may itself be among the selected groups, in which case its own members
        // are passed back in.
        ImportResult res = ExamAndExamineeActions.addExamineesToGroup(group.getId(), xIndices);
        JOptionPane.showMessageDialog(AppUtil.mainFrame,
                                      res.getMessage(), res.getTitle(),
                                      res.isSuccess() ? JOptionPane.INFORMATION_MESSAGE
                                                         : JOptionPane.ERROR_MESSAGE);
        ExamAndExamineeActions.refreshViews(3);
        
        // callback may be null.
        if (callback != null) {
            callback.execute();
        }
    }
}
