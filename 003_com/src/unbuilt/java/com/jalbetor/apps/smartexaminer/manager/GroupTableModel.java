/*
 * Lists, read-only, the groups one examinee belongs to, with description, member count and, for
 * admins, the creator. setExaminee closes the previous result set and its statement, runs one
 * grouped query and keeps the cursor open. getRowCount and getValueAt move that cursor on each
 * request. isCellEditable serves as the selection hook that stores the group and toggles the
 * remove button on the callback panel.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.table.AbstractTableModel;

/**
 * Table of groups where an Examinee belongs to.
 * 
 */
public final class GroupTableModel extends AbstractTableModel {

  private String[] columnNames = {
      "Group Name",
      "Group Description",
      "Examinee Count"
      
  };
  
  private ExamineeManagerPanel callbacks;
  private ResultSet resultSet;
  private ExamineeGroup selectedGroup;
  
  /**
   * Row Data type is ExamineeGroup 
   */
  public GroupTableModel(ExamineeManagerPanel callbacks, Examinee examinee) {
    // Admins get a fourth Group Creator column. getColumnCount follows this array, so column 3 is
    // requested only for admins.
    if (Permissions.isAdmin()) {
      columnNames = new String[] {
          "Group Name",
          "Group Description",
          "Examinee Count",
          "Group Creator"
      };
    }
    
    this.callbacks = callbacks;
    setExaminee(examinee);
  }
  
  public final void setExaminee(Examinee examinee) {
    // Removal needs a selected group, and the previous selection goes away with the old rows.
    callbacks.disableRemoveFromGroup();
    if (resultSet != null) {
      try {
        // The statement is taken before the result set is closed and then closed as well,
        // releasing both.
        Statement statement = resultSet.getStatement();
        resultSet.close();
        if (statement != null) {
          statement.close();
        }
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
    if (examinee == null) {
      resultSet = null;
      fireTableDataChanged();
      return;
    }
    
    // Select the groups the examinee belongs to
    DatabaseQuery q = new DatabaseQuery(
        "SELECT `groups`.*, CONCAT(app_users.firstname, ' ', app_users.lastname) AS fullname, "
        + "app_users.username, "
        + "COUNT(group_examinees.id) AS cnt "
        + "FROM `groups` "
        + "INNER JOIN app_users ON app_users.id = `groups`.fkapp_users "
        + "LEFT OUTER JOIN group_examinees ON `groups`.id = group_examinees.fkgroup "
        + "WHERE group_examinees.fkgroup IN "
        + "(SELECT fkgroup FROM group_examinees WHERE fkexaminee = " + examinee.getId2() + ") "
        + (Permissions.isAdmin() ? "" : " AND `groups`.fkapp_users = " + Permissions.userId) + " "
        + "GROUP BY (`groups`.id) "
        + "ORDER BY `groups`.id");
    
    // The subquery picks the groups that contain the examinee. The outer join over all their
    // group_examinees rows lets COUNT give each group's full member count, e.g. a group of 12
    // shows 12, not 1. Non-admins see only the groups they created.
    if (q.isValid()) {
      try {
        resultSet = q.getStatement().executeQuery();
      } catch (final Exception e1) {
        e1.printStackTrace();
        AppContext.showError(e1.toString());
        resultSet = null;
      }
    } else {
      AppContext.showError(q.getError());
      resultSet = null;
    }
    
    fireTableDataChanged();
  }
  
  @Override
  public final String getColumnName(int column) {
    return columnNames[column];
  }
  
  @Override
  public final boolean isCellEditable(int row, int col) {
    // Column 999 yields an ExamineeGroup, or "" on failure, so the type check doubles as the error
    // check. The method always returns false and is used only for its selection side effects.
    Object value = getValueAt(row, 999);
    if (!(value instanceof ExamineeGroup)) {
      selectedGroup = null;
      callbacks.disableRemoveFromGroup();
      return false;
    }
    selectedGroup = (ExamineeGroup)value;
    callbacks.enableRemoveFromGroup();
    return false;
  }
  
  public final ExamineeGroup getSelectedGroup() {
    return selectedGroup;
  }
  
  @Override
  public final int getRowCount() {
    if (resultSet != null) {
      try {
        // The last row number is the row count; it is also pushed to the callback panel on every
        // call, and any failure gives 0.
        resultSet.last();
        callbacks.setGroupCount(resultSet.getRow());
        return resultSet.getRow();
      } catch (Exception e) {
        e.printStackTrace();
        return 0;
      }
    }
    return 0;
  }
  
  @Override
  public final int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public final Object getValueAt(int row, int column) {
    if (resultSet != null) {
      try {
        // JDBC rows start at 1, so table row 0 is cursor position 1.
        resultSet.absolute(row + 1);
        
        switch (column) {
        case 0: return resultSet.getString("name");
        case 1: return resultSet.getString("description");
        case 2: return resultSet.getInt("cnt");
        case 3: return resultSet.getString("fullname").toUpperCase();
        case 999: 
          ExamineeGroup group = new ExamineeGroup(resultSet.getLong("id"), 
              resultSet.getString("name"), 
              resultSet.getString("description"),
              resultSet.getInt("fkapp_users"), resultSet.getString("fullname"),
              resultSet.getString("username"));
          // The member count is stored as the group's status.
          group.setStatus(resultSet.getInt("cnt"));
          return group;
        }
      } catch (Exception e) {
        e.printStackTrace();
        return "";
      }
    }
    return "";
  }
}
