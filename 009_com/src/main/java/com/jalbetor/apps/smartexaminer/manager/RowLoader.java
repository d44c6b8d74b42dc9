/*
 * Loads one table row on demand: from a zero-based row index it moves the owner's shared result
 * set to that row and builds an ExamineeRow from it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.google.common.cache.CacheLoader;

import java.sql.SQLException;

final class RowLoader extends CacheLoader {

    private ExamineeRowCacheLoader parent;

    RowLoader(ExamineeRowCacheLoader parent) {
        this.parent = parent;
    }

    @Override
    public Object load(Object key) throws SQLException {
        int row = ((Integer) key).intValue();
        ExamineeMappingTableModel owner = parent.owner;
        // Thrown when no query is open; getValueAt catches it and shows an empty cell.
        if (owner.resultSet == null) {
             throw new IllegalStateException("Result set is null");
        }
        // JDBC rows are numbered from 1, so row 0 is absolute(1).
        owner.resultSet.absolute(row + 1);
        // A start_time of 0 reads as Anytime with no zone suffix; any positive time gets the zone
        // label appended.
        String time = owner.resultSet.getLong("start_time") == 0 ?
          "Anytime" : AppUtil.formatTimestamp(owner.resultSet.getLong("start_time"), 
                owner.resultSet.getString("start_timezone"));
        String zoneName = AppUtil.timezoneLabel(owner.resultSet.getString("start_timezone"));
        if (owner.resultSet.getLong("start_time") > 0) 
            time += " (" +zoneName+ ")";
                
        Float score = owner.resultSet.getFloat("score");
        
        // getFloat returns 0 for SQL NULL, so wasNull separates an examinee with no reports from a
        // real zero score.
        if (owner.resultSet.wasNull()) {
            score = null;
        }

        // readExaminee reads the same cursor row, so it must run after the absolute move.
        return new ExamineeRow(
                owner,
                owner.resultSet.getLong("id"),
                owner.resultSet.getString("examinee_code"),
                owner.resultSet.getString("firstname") + " " + 
                    owner.resultSet.getString("lastname"),
                time,
                score,
                owner.readExaminee());
  }
}
