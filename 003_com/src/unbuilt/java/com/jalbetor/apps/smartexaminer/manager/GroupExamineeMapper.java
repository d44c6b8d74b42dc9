/*
 * Turns selected group ids into the distinct examinees they contain and opens batch mapping of
 * those examinees to the held exam. The group ids are joined into an IN list, and members are read
 * into an array sized from the row count. The title's plural follows the number of groups, not the
 * number of examinees.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

final class GroupExamineeMapper implements SelectionListener {
    private final Exam mapSource;
    
    GroupExamineeMapper(Exam map) {
        mapSource = map;
    }

    @Override
    public final void onSelect(long[] indices) {
        String xIds = "";
        
        // Example: group ids {2, 5} give "2,5".
        for (int i = 0; i < indices.length; i++) {
            if (i == 0) {
                xIds = xIds + indices[i];
            } else {
                xIds = xIds + "," + indices[i];
            }
        }
        
        DatabaseQuery query = new DatabaseQuery("SELECT DISTINCT(fkexaminee) FROM group_examinees WHERE fkgroup IN (" + xIds + ")");
        long[] xIndices = null;
        if (query.isReady()) {
            try {
                ResultSet qSet = query.getStatement().executeQuery();
                
                // Sizes the array from the last row number and rewinds; last() requires a
                // scrollable result set.
                qSet.last();
                xIndices = new long[qSet.getRow()];
                qSet.beforeFirst();
                
                int i = 0;
                while (qSet.next()) {
                    xIndices[i++] = qSet.getLong("fkexaminee");
                }
                
                qSet.close();
            } catch (Exception e) {
                // On a query error the stack trace is printed and the method returns with no
                // dialog, unlike the not-ready branch, which shows the error.
                e.printStackTrace();
                query.close();
                return;
            }
        } else {
            query.close();
            AppContext.showError(query.getError());
            return;
        }
        query.close();
        
        // Passes the held exam's id with the gathered examinee ids; the plural uses
        // indices.length, the group count.
        ManagerDialogs.openBatchMapping(mapSource.getExamId(),
                                        xIndices,
                                        "Map Selected Group" + (indices.length > 1 ? "s" : "") +" to Exam Papers");
    }
}
