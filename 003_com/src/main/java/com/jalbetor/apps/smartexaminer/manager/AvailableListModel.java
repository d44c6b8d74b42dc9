/*
 * Backs the left-hand list of the item picker with a live JDBC result set. reload builds a SQL
 * search from the dialog's source type, owner type, owner id, chosen ids and filter text, runs it,
 * and keeps the open result set in a field. getSize and getItem then read that cursor directly,
 * jumping to the last row for the count and to an absolute row for each element, so no rows are
 * copied into memory. The model reads and writes the dialog's package fields (query, countLabel,
 * chosenItems, filterField, fieldNames), so the dialog must build those before the list asks for
 * data.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractListModel;

final class AvailableListModel extends AbstractListModel {

    /**
     * Open cursor of the latest search, or null before the first reload or after a failed one; the
     * connection of its statement is closed together with it.
     */
    private ResultSet results;
    /**
     * Owning dialog, which supplies every search input and receives the count text.
     */
    private ItemPickerDialog dialog;


    AvailableListModel(ItemPickerDialog dialog) {

        this.dialog = dialog;
    }


    /**
     * Releases the previous search by closing the result set and then the connection behind its
     * statement. The field is cleared even when closing throws, so a later getSize reports 0
     * instead of reading a closed cursor.
     */
    private void closeResults() {

        if (results != null) {

            try {

                Statement previous = results.getStatement();
                results.close();

                if (previous != null) {

                    previous.getConnection().close();
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }

            results = null;
        }
    }
    

    @Override
    public final int getSize() {

        // Stays 0 when there is no cursor or it cannot be moved, so an empty or failed search
        // shows an empty list.
        int size = 0;

        if (results != null) {

            try {
                
                // The number of the last row is the row count: with 7 matches, last() lands on row
                // 7 and getRow() returns 7; with no rows getRow() returns 0.
                results.last();
                size = results.getRow();

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
        
        // Every size query also refreshes the shared count label, so the text follows each repaint
        // of the list.
        dialog.countLabel.setText(size + " on selection list, " + dialog.chosenItems.size()+ " chosen.");

        return size;
    }
    
    
    public final void reload() {

        // Ids come in chosenItems order and are used below to keep already chosen items out of the
        // results.
        long[] ids = dialog.getSelectedIds();
        

        // Joins the ids with commas, so {4, 9, 12} becomes "4,9,12". The clause that uses this
        // string is added only when chosenItems is not empty, which keeps an empty "NOT IN ()" out
        // of the SQL.
        String selectedIds = "";

        for (int i = 0; i < ids.length; ++i) {

            if (i == 0) {

                selectedIds += ids[i];

            } else {

                selectedIds += "," + ids[i];
            }
        }



        // Each branch picks the query for the kind of item listed (sourceType) relative to the
        // record it will be attached to (ownerType, ownerId). Every query returns the id in column
        // 1 and the display text in column 2, which getItem relies on.
        switch (dialog.sourceType) {
            
            case EXAM:
                
                // For an examinee owner, exams already mapped to that examinee are left out.
                // Non-admins only see exams they own or are linked to through exam_app_users_map.
                if (dialog.ownerType == SearchTarget.EXAMINEE) {
                    
                    dialog.query = "SELECT id, CONCAT(title, ' (', code, ')') FROM exams " +
                        "WHERE exams.active_status = 1 " +
                        
                        (CurrentUser.isAdmin() ? "" : " AND (exams.fkapp_users = " + CurrentUser.id + " OR " + 
                        CurrentUser.id + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))") +
                            
                        " AND exams.id NOT IN " + 
                        "(SELECT fkexam FROM exam_examinee_map WHERE fkexaminee = " + dialog.ownerId + ") " +
                        "AND (exams.code LIKE ? OR exams.title LIKE ?)";
                        
                    
                    
                } else if (dialog.ownerType == SearchTarget.GROUP){
                    
                    dialog.query = "SELECT id, CONCAT(title, ' (', code, ')') FROM exams " +
                        "WHERE exams.active_status = 1 " +
                        
                        (CurrentUser.isAdmin() ? "" : " AND (exams.fkapp_users = " + CurrentUser.id + " OR " + 
                        CurrentUser.id + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))") +
                        
                        " AND (exams.code LIKE ? OR exams.title LIKE ?)";
                }
                
                // The exam queries carry two LIKE placeholders, matching the two bindings made
                // below.
                dialog.query += (dialog.chosenItems.size() > 0 ? (" AND id NOT IN (" + selectedIds + ")") : "");                

                break;
            
            case GROUP:
                
                if (dialog.ownerType == SearchTarget.EXAMINEE) {
                    
                    // Group queries carry three placeholders: the name and description filters,
                    // plus the name match in ORDER BY, which puts name hits before
                    // description-only hits.
                    dialog.query = "SELECT id, name FROM `groups`" +
                        " WHERE id NOT IN " + 
                        "(SELECT fkgroup FROM group_examinees WHERE fkexaminee = " + dialog.ownerId + ") " +
                        (dialog.chosenItems.size() > 0 ? (" AND id NOT IN (" + selectedIds + ")") : "") +
                        " AND (name LIKE ? OR description LIKE ?) " +
                        (CurrentUser.isAdmin() ? "" : " AND `groups`.fkapp_users = " + CurrentUser.id) +
                        " ORDER BY CASE WHEN name LIKE ? THEN 1 ELSE 2 END, description";
                    
                            
                } else if (dialog.ownerType == SearchTarget.EXAM) {
                    
                    dialog.query = "SELECT id, name FROM `groups`" +
                        (" WHERE (name LIKE ? OR description LIKE ?) ") +                        
                        (dialog.chosenItems.size() > 0 ? (" AND id NOT IN (" + selectedIds + ")") : "") +
                        
                        (" ") +
                        
                        (CurrentUser.isAdmin() ? "" : " AND `groups`.fkapp_users = " + CurrentUser.id) +
                        
                        " ORDER BY CASE WHEN name LIKE ? THEN 1 ELSE 2 END, description";
                    
                } else if (dialog.ownerType == SearchTarget.GROUP) {
                    
                    // The owner group's own id is excluded, so a group is never offered for
                    // itself.
                    dialog.query = "SELECT id, name FROM `groups`" +
                        (" WHERE id NOT IN (" + dialog.ownerId + ") ") +                        
                        (dialog.chosenItems.size() > 0 ? (" AND id NOT IN (" + selectedIds + ")") : "") +
                        
                        " AND (name LIKE ? OR description LIKE ?) " +
                        
                        (CurrentUser.isAdmin() ? "" : " AND `groups`.fkapp_users = " + CurrentUser.id) +
                        " ORDER BY CASE WHEN name LIKE ? THEN 1 ELSE 2 END, description";
                }
                
                break;
                
            case EXAMINEE:
                
                if (dialog.ownerType == SearchTarget.EXAM) {
                    
                    // Examinee queries have four fixed LIKE placeholders, then one per extra field
                    // name in filterClause, then four more in ORDER BY. The extra fields come from
                    // the LEFT OUTER JOIN with examinee_additional, which keeps examinees that
                    // have no extra row.
                    dialog.query = "SELECT examinees.id, CONCAT(firstname, ' ', lastname, ' (', examinee_code, ')') as firstlast FROM examinees LEFT OUTER JOIN examinee_additional " +
                            "ON examinees.id = examinee_additional.fkexaminee WHERE examinees.is_active = 1 AND examinees.id NOT IN " + 
                            "(SELECT fkexaminee FROM exam_examinee_map " +
                            "WHERE fkexam = " + dialog.ownerId + ") " +
                            "AND (examinees.firstname LIKE ? OR examinees.middlename LIKE ? OR examinees.lastname LIKE ? OR examinees.examinee_code LIKE ? " +
                            (dialog.fieldNames.length > 0 ? (" OR " + dialog.filterClause) : "") + 
                            ")";
                    
                } else if (dialog.ownerType == SearchTarget.GROUP){

                    dialog.query = "SELECT examinees.id, CONCAT(firstname, ' ', lastname, ' (', examinee_code, ')') as firstlast FROM examinees LEFT OUTER JOIN examinee_additional " +
                            "ON examinees.id = examinee_additional.fkexaminee WHERE examinees.is_active = 1 AND examinees.id NOT IN " + 
                            "(SELECT fkexaminee FROM group_examinees " +
                            "WHERE fkgroup = " + dialog.ownerId + ") " +
                            "AND (examinees.firstname LIKE ? OR examinees.middlename LIKE ? OR examinees.lastname LIKE ? OR examinees.examinee_code LIKE ? " +
                            (dialog.fieldNames.length > 0 ? (" OR " + dialog.filterClause) : "") + 
                            ")";
                }
                
                dialog.query += (dialog.chosenItems.size() > 0 ? (" AND id NOT IN (" + selectedIds + ")") : "");
                
                // Ranks examinees whose first, last or middle name or code matches ahead of those
                // matching only on extra fields.
                dialog.query += " ORDER BY CASE WHEN firstname LIKE ? THEN 1 " +
                        "WHEN lastname LIKE ? THEN 1 " +
                        "WHEN examinee_code LIKE ? THEN 1 " +
                        "WHEN middlename LIKE ? THEN 1 ELSE 2 END";
                
                break;
        }        


        // Must run before the new query so the previous cursor and its connection are released.
        closeResults();

        DatabaseQuery dbQuery = new DatabaseQuery(dialog.query);

        if (dbQuery.isPrepared()) {

            PreparedStatement statement = dbQuery.getStatement();
            // Every placeholder gets the same filter wrapped in %, so it matches anywhere in the
            // text: "ab" is bound as "%ab%".
            String filter = dialog.filterField.getText();

            try {
                
                switch (dialog.sourceType) {
                    
                    case EXAM:
                        
                        statement.setString(1, "%" + filter + "%");
                        statement.setString(2, "%" + filter + "%");
                        break;
                        
                    case GROUP:
                        
                        statement.setString(1, "%" + filter + "%");
                        statement.setString(2, "%" + filter + "%");
                        statement.setString(3, "%" + filter + "%");
                        break;
                        
                    case EXAMINEE:
                        
                        // Counts up through the placeholders in query order; with two extra field
                        // names it ends at 4 + 2 + 4 = 10.
                        int index = 0;

                        statement.setString(++index, "%" + filter + "%");
                        statement.setString(++index, "%" + filter + "%");
                        statement.setString(++index, "%" + filter + "%");
                        statement.setString(++index, "%" + filter + "%");

                        for (int i = 0; i < dialog.fieldNames.length; ++i) {

                            statement.setString(++index, "%" + filter + "%");
                        }

                        statement.setString(++index, "%" + filter + "%");
                        statement.setString(++index, "%" + filter + "%");
                        statement.setString(++index, "%" + filter + "%");
                        statement.setString(++index, "%" + filter + "%");
                        break;
                        
                    default:
                        results = null;
                        break;
                }

                
                // On any failure here results stays null from closeResults, so the list shows as
                // empty.
                results = statement.executeQuery();


            } catch (Exception ex) {

                ex.printStackTrace();
                AppUtil.showError(ex);
            }            
            
        } else {

            results = null;

            AppUtil.showError(dbQuery.getError());
        }

        // getSize here supplies the new row count and refreshes the label before the list
        // repaints.
        fireContentsChanged(this, 0, getSize());
        dialog.availableList.revalidate();
        dialog.availableList.repaint();
    }

    
    public final Identifiable getItem(final int index) {

        try {

            // Result rows are numbered from 1, so list index 0 is row 1.
            results.absolute(index + 1);

            int id = results.getInt(1);
            String name = results.getString(2);
            
            // A new ListItem is made on each call, so the dialog compares items by id rather than
            // by reference.
            return new ListItem(this, id, name);

        } catch (Exception ex) {

            ex.printStackTrace();

            // Null is returned when the row cannot be read, for example when there is no open
            // cursor.
            return null;
        }
    }


    @Override
    public final Object getElementAt(final int index) {

        return getItem(index);
    }

}
