/*
 * Backs the left-hand candidate list of the selection dialog with a live SQL result set. reload
 * builds a query from the dialog's target and owner types, leaves out rows already linked to the
 * owner and ids already chosen, binds the filter text to every LIKE placeholder, and replaces the
 * previous result set. getSize and getCandidate read rows directly from that cursor, so each read
 * moves it, and getSize also rewrites the dialog's status label on every call. The dialog's filter
 * field, search columns and selected list must be set before reload runs.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.AbstractListModel;

final class CandidateListModel extends AbstractListModel
{
	/**
	 * Current rows; null before the first reload or after a failed one, and in that case the list
	 * reports zero rows.
	 */
	private ResultSet resultSet;
	private ItemSelectionDialog dialog;
	
	CandidateListModel(ItemSelectionDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final int getSize()
	{
		int resultSize = 0;
		
		if (resultSet != null)
		{
			try
			{
				// Counts rows by jumping to the last row and reading its row number; on an empty
				// result getRow gives 0, so the count stays 0.
				resultSet.last();
				resultSize = resultSet.getRow(); 
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Rewritten on every size query, so each repaint keeps the status text in step with both
		// lists.
		dialog.statusLabel.setText(resultSize + " on selection list, "  + dialog.selected.size() + " chosen.");
		return resultSize;
	}
	
	public void reload()
	{
		long[] selectedIds = dialog.getSelectedIds();
		// Comma-separated ids already chosen, e.g. ids 4 and 9 give "4,9"; it is empty when
		// nothing is chosen, which is why each NOT IN clause is added only for a non-empty
		// selection.
		String selectedIdString = "";
		
		for (int i = 0; i < selectedIds.length; i++)
		{
			if (i == 0)
			{
				selectedIdString += selectedIds[i];
			}
			
			else
			{
				selectedIdString += "," + selectedIds[i];
			}
		}
		
		switch (dialog.target)
		{
			case EXAM:
				// Exams for an examinee: only active ones; for non-admins, only exams the current
				// user owns or is mapped to; and none the examinee is already mapped to.
				if (dialog.ownerType == SearchTarget.EXAMINEE)
				{
					dialog.query =
						"SELECT id, CONCAT(title, ' (', code, ')') FROM exams WHERE exams.active_status = 1 " +
						((CurrentUser.isAdmin()) ? "" :
							" AND (exams.fkapp_users = " + CurrentUser.id + " OR " + CurrentUser.id + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))") +
						" AND exams.id NOT IN (SELECT fkexam FROM exam_examinee_map WHERE fkexaminee = " + dialog.ownerId + ")" +
						" AND (exams.code LIKE ? OR exams.title LIKE ?)";
				}

				else if (dialog.ownerType == SearchTarget.GROUP)
				{
					dialog.query =
						"SELECT id, CONCAT(title, ' (', code, ')') FROM exams WHERE exams.active_status = 1 " +
						((CurrentUser.isAdmin()) ? "" :
							" AND (exams.fkapp_users = " + CurrentUser.id + " OR " + CurrentUser.id + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))") +
						" AND (exams.code LIKE ? OR exams.title LIKE ?)";
				}
				
				// exclude items already chosen.
				dialog.query +=
					(dialog.selected.size() > 0) ?
					" AND id NOT IN (" + selectedIdString + ")" : "";
				
				break;
				
			case GROUP:
				// Group queries bind three placeholders in order: name LIKE, description LIKE,
				// then the name LIKE in ORDER BY, which ranks name matches ahead of
				// description-only matches.
				if (dialog.ownerType == SearchTarget.EXAMINEE)
				{
					dialog.query =
						"SELECT id, name FROM `groups` WHERE id NOT IN (SELECT fkgroup FROM group_examinees WHERE fkexaminee = " + dialog.ownerId + ") " +
						((dialog.selected.size() > 0) ? (" AND id NOT IN (" + selectedIdString + ")") : "") + " AND (name LIKE ? OR description LIKE ?) " +
						((CurrentUser.isAdmin()) ? "" : (" AND `groups`.fkapp_users = " + CurrentUser.id)) +
						" ORDER BY CASE WHEN name LIKE ? THEN 1 ELSE 2 END, description";
				}

				else if (dialog.ownerType == SearchTarget.EXAM)
				{
					dialog.query =
						"SELECT id, name FROM `groups` WHERE (name LIKE ? OR description LIKE ?) " +
						((dialog.selected.size() > 0) ? (" AND id NOT IN (" + selectedIdString + ")") : "") + " " +
						((CurrentUser.isAdmin()) ? "" : (" AND `groups`.fkapp_users = " + CurrentUser.id)) +
						" ORDER BY CASE WHEN name LIKE ? THEN 1 ELSE 2 END, description";
				}

				else if (dialog.ownerType == SearchTarget.GROUP)
				{
					// For a group owner, the owner's own id is left out, so a group is never
					// offered to itself.
					dialog.query =
					"SELECT id, name FROM `groups` WHERE id NOT IN (" + dialog.ownerId + ") " +
					((dialog.selected.size() > 0) ? (" AND id NOT IN (" + selectedIdString + ")") : "") + " AND (name LIKE ? OR description LIKE ?) " +
					((CurrentUser.isAdmin()) ? "" : (" AND `groups`.fkapp_users = " + CurrentUser.id)) +
					" ORDER BY CASE WHEN name LIKE ? THEN 1 ELSE 2 END, description";
				}
					
				break;
				
			case EXAMINEE:
				if (dialog.ownerType == SearchTarget.EXAM)
				{
					// Examinee queries join the extra-columns table so that the dialog's
					// likeClause can search those columns; placeholders run as four name/code
					// LIKEs, one per extra column, then four in ORDER BY, which matches the
					// binding below.
					dialog.query =
						"SELECT examinees.id, CONCAT(firstname, ' ', lastname, ' (', examinee_code, ')') as firstlast FROM examinees " + 
						"LEFT OUTER JOIN examinee_additional ON examinees.id = examinee_additional.fkexaminee " +
						"WHERE examinees.is_active = 1 AND examinees.id NOT IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = " + dialog.ownerId + ") " +
						"AND (examinees.firstname LIKE ? OR examinees.middlename LIKE ? OR examinees.lastname LIKE ? OR examinees.examinee_code LIKE ? " +
						((dialog.searchColumns.length > 0) ? (" OR " + dialog.likeClause) : "") +
						")";
				}

				else if (dialog.ownerType == SearchTarget.GROUP)
				{
					dialog.query =
						"SELECT examinees.id, CONCAT(firstname, ' ', lastname, ' (', examinee_code, ')') as firstlast FROM examinees " + 
						"LEFT OUTER JOIN examinee_additional ON examinees.id = examinee_additional.fkexaminee " +
						"WHERE examinees.is_active = 1 AND examinees.id NOT IN (SELECT fkexaminee FROM group_examinees WHERE fkgroup = " + dialog.ownerId +") " +
						"AND (examinees.firstname LIKE ? OR examinees.middlename LIKE ? OR examinees.lastname LIKE ? OR examinees.examinee_code LIKE ? " +
						((dialog.searchColumns.length > 0) ? (" OR " + dialog.likeClause) : "") +
						")";
				}
				
				// exclude items already chosen.
				dialog.query += (dialog.selected.size() > 0) ?
					(" AND id NOT IN (" + selectedIdString + ")") : "";
				// A match on first name, last name, code or middle name sorts first; rows found
				// only through extra columns sort after them.
				dialog.query += " ORDER BY CASE WHEN firstname LIKE ? THEN 1 WHEN lastname LIKE ? THEN 1 WHEN examinee_code LIKE ? THEN 1 WHEN middlename LIKE ? THEN 1 ELSE 2 END";			
		}
		
		if (resultSet != null)
		{
			try
			{
				// Each query has its own connection; closing it also closes the statement and the
				// result set it produced.
				resultSet.getStatement().getConnection().close();
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Cleared so that a failure below leaves the model empty instead of pointing at a
			// closed cursor.
			resultSet = null;
		}

		PreparedStatement statement = null;
		// Each reload gets a new connection; it stays open while resultSet is in use and is closed
		// at the start of the next reload.
		DatabaseQuery query = new DatabaseQuery(dialog.query);
		if (query.isConnected())
		{
			statement = query.getStatement();
			// Every placeholder receives the same value wrapped in %, so the filter matches
			// anywhere in the text; e.g. "an" becomes "%an%".
			String filterValue = dialog.filterField.getText();
			
			// bind the filter text to every LIKE placeholder.
			try
			{
				switch (dialog.target)
				{
					case GROUP:
						statement.setString(1, "%" + filterValue + "%");
						statement.setString(2, "%" + filterValue + "%");
						// ORDER BY CASE placeholder
						statement.setString(3, "%" + filterValue + "%");
						break;
						
					case EXAMINEE:
						// Example with two extra columns: positions 1–4 take the name/code fields,
						// 5–6 the extra columns and 7–10 the ORDER BY terms, ten in all.
						int index = 1;

						statement.setString(index++, "%" + filterValue + "%");
						statement.setString(index++, "%" + filterValue + "%");
						statement.setString(index++, "%" + filterValue + "%");
						statement.setString(index++, "%" + filterValue + "%");

						for (int i = 0; i < dialog.searchColumns.length; i++)
						{
							statement.setString(index++, "%" + filterValue + "%");
						}

						// ORDER BY CASE placeholders
						statement.setString(index++, "%" + filterValue + "%");
						statement.setString(index++, "%" + filterValue + "%");
						statement.setString(index++, "%" + filterValue + "%");
						statement.setString(index++, "%" + filterValue + "%");
						break;
						
					// Exam queries have no ORDER BY placeholder, so only two values are bound.
					case EXAM:
						statement.setString(1, "%" + filterValue + "%");
						statement.setString(2, "%" + filterValue + "%");
						break;

					default:
						resultSet = null;
						break;
				}

				resultSet = statement.executeQuery();
			}
			
			catch (Exception e)
			{
				e.printStackTrace();
				// On a binding or execution failure the connection is closed here, since no result
				// set will carry it to the next reload.
				query.close();
				resultSet = null;
				AppUtil.showError(e);
			}
		}

		else
		{
			this.resultSet = null;
			AppUtil.showError(query.getError());
		}

		// The getSize call here both supplies the range and refreshes the status label.
		fireContentsChanged(this, 0, getSize());
		dialog.candidateList.revalidate();
		dialog.candidateList.repaint();
	}
	
	/**
	 * Builds a Candidate for a zero-based list index by moving the cursor to that row; column 1 is
	 * the id and column 2 the display text in every query. Returns null if the row cannot be read.
	 */
	public final Candidate getCandidate(int index)
	{
		try
		{
			// result set is one-based.
			resultSet.absolute(index + 1);
			int itemId = resultSet.getInt(1);
			String itemName = resultSet.getString(2);

			return new Candidate(this, itemId, itemName);
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final Object getElementAt(int index)
	{
		// A new Candidate is built on every call, so callers that need equality, like the push
		// handler, compare getId values.
		return getCandidate(index);
	}
}
