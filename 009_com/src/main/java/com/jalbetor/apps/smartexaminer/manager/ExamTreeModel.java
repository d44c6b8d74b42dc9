/*
 * A tree model whose root's children are read lazily from a scrollable ResultSet of exams. Only
 * the root holds a String, so every other node is a leaf. The child count comes from the position
 * of the result set's last row and is cached in the owner's cachedRowCount. Each child is built
 * from its row on first request and stored in AppIcons.nodeCache. loadExams closes the connection
 * of the previous rows, reruns the query filtered by user and reloads the tree, so callers must
 * clear both caches first, as the refresh button does.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class ExamTreeModel extends DefaultTreeModel
{
	private ResultSet examRows;
	private AppIcons      owner;
	
	public ExamTreeModel(AppIcons owner, DefaultMutableTreeNode rootNode)
	{
		super(rootNode);
		this.owner = owner;
		
		loadExams();
	}
	
	@Override
	public boolean isLeaf(Object node)
	{
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) node;
		
		// A String user object marks the root; exam nodes are always leaves.
		if (currentNode.getUserObject() instanceof String)
			return false;
		
		return true;
	}
	
	@Override
	public int getChildCount(Object parent)
	{
		DefaultMutableTreeNode parentNode;
		int result = 0;
				
		parentNode = (DefaultMutableTreeNode) parent;
		
		// On the first request the rows are counted by moving to the last row and reading its
		// number; for 12 exams, getRow gives 12, which is cached.
		if (parentNode.getUserObject() instanceof String && owner.cachedRowCount == -1)
		{
			// With no rows loaded the root has no children, and the count stays -1 so it is taken
			// again later.
			if (examRows == null) return result;

			try
			{
				examRows.last();
				
				result = examRows.getRow();

				owner.cachedRowCount = result;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (parentNode.getUserObject() instanceof String)
		{
			// Once counted, the cached value is returned without touching the result set.
			result =  owner.cachedRowCount;
		}
		
		return result;
	}
	
	@Override
	public Object getChild(Object parent, int index)
	{
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parent;
		DefaultMutableTreeNode result = null;
		
		// The cache key is only the index, so a hit counts only when the parent is the root.
		if ((result = (DefaultMutableTreeNode) AppIcons.nodeCache.get(index)) != null && 
				parentNode.getUserObject() instanceof String)
		{
			return result;
		}
		
		if (parentNode.getUserObject() instanceof String)
		{
			if (examRows == null) return result;

			try
			{
				// JDBC rows start at 1, so tree index 0 reads row 1.
				examRows.absolute(index+1);

				// The visibility and active_status integers count as true when greater than zero.
				ExamRecord currentExamObject = new ExamRecord(
						examRows.getLong("id"),
						examRows.getString("code"),
						examRows.getString("title"),
						examRows.getString("version"),
						examRows.getLong("start_time"),
						examRows.getString("start_timezone"),
						(examRows.getInt("visibility") > 0),
						(examRows.getInt("active_status") > 0),
						examRows.getLong("time_added"),
						examRows.getLong("last_updated"),
						examRows.getLong("file_size"),
						examRows.getString("exam_paper_flow")
				);

				result = new DefaultMutableTreeNode(currentExamObject);

				// Kept so that later requests get this same node, whose exam onEvent may change in
				// place.
				AppIcons.nodeCache.put(index, result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public void loadExams()
	{
		// The old rows stay open for the tree until the query reruns: their connection closes here.
		if (examRows != null)
		{
			try
			{
				// Closes the connection behind the previous query before a new one is opened.
				examRows.getStatement().getConnection().close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Admins get all active exams; other users get only exams they own or are mapped to
		// through exam_app_users_map.
		DatabaseQuery examQuery = new DatabaseQuery(
				"SELECT * FROM exams WHERE active_status = 1" + 
				(CurrentUser.isAdmin() ? "" : " AND (exams.fkapp_users = " + CurrentUser.id + " OR " +  CurrentUser.id + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))")
		);

		if (examQuery.isConnected())
		{
			try
			{
				examRows = (examQuery.getStatement().executeQuery());
			}
			catch (Exception e)
			{
				// If the query fails the tree shows no exams, because the child count and child
				// lookups return nothing while the rows are null.
				examRows = null;
				examQuery.close();
				e.printStackTrace();
			}
		}
		else 
		{
			examRows = null;
			
			AppUtil.showError(examQuery.getError());
		}
		
		// Tells the tree that everything under the root changed, so it asks for the count and the
		// children again.
		reload(root);
	}
}
