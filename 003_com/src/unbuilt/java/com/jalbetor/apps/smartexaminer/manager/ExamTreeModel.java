package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Lazy model over a scrollable result set. The root's children are rows, built into nodes on first
 * request and cached in nodeCache by row index.
 */
final class ExamTreeModel extends DefaultTreeModel {
	
	private ResultSet resultSet;
	private ExamManagerPanel panel;
	
	public ExamTreeModel(ExamManagerPanel panel, DefaultMutableTreeNode root) {
		super(root);
		this.panel = panel;
		
		this.loadExams();
		
	}	// End constructor ExamTreeModel
	
	@Override
	public final boolean isLeaf(Object nodeObject) {
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeObject;
		// A String user object marks the root; every Exam node is a leaf.
		if (node.getUserObject() instanceof String) {
			return false;
		} else {
			return true;
		}
		
	}
	
	/**
	 * If this method is called on the root node, return the total number of exams in the result set (if there is one),
	 * counted once and then reused; otherwise return 0.
	 * @param nodeObject
	 * @return					 the number of child nodes to show (not necessarily to have fully built and cached)
	 */
	@Override
	public final int getChildCount(Object nodeObject) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeObject;
		
		// determine whether this is a root node 
		if (node.getUserObject() instanceof String && this.panel.rowCount == -1) {
			// get the total rows in the result set
			
			int count = 0;
			
			if (this.resultSet != null) {
				try {
					this.resultSet.last();
					count = this.resultSet.getRow();
					this.panel.rowCount = count;
				} catch (Exception e) {
					e.printStackTrace();
				}	// End try-catch
			}	// End if not null
		
		return count;
		} else if (node.getUserObject() instanceof String) {
			return this.panel.rowCount;
		} else return 0;
		
	}	// End method getChildCount
	
	/**
	 * This method first tries to access the cache. If a cached object is not found, a new node will be constructed and cached.
	 * @param nodeObject
	 * @param index
	 * @return
	 */
	@Override
	public final Object getChild(Object nodeObject, int index) {
		
		// Obtain the parent node and the child at the location
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) nodeObject;
		// The cache is keyed by index alone. This works because only the root has children.
		DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) this.panel.nodeCache.get(index);
		
		// If a child was found in the cache, return it
		if (childNode != null && parentNode.getUserObject() instanceof String) {
			return childNode;
		} else if (!(parentNode.getUserObject() instanceof String)) {
			return childNode;
		} else {
			// move cursor to index row first, then get that row's data
			if (this.resultSet != null) {
				try {
					// JDBC rows are 1-based, so child index 0 reads row 1.
					this.resultSet.absolute(index + 1);			
					// Any visibility or active_status above zero counts as true.
					Exam exam = new Exam(this.resultSet.getInt("id"),
											this.resultSet.getString("code"),
											this.resultSet.getString("title"),
											this.resultSet.getString("version"),
											this.resultSet.getLong("start_time"),
											this.resultSet.getString("start_timezone"),
											this.resultSet.getInt("visibility") > 0 ? true : false,
											this.resultSet.getInt("active_status") > 0 ? true : false,
											this.resultSet.getLong("time_added"),
											this.resultSet.getLong("last_updated"),
											this.resultSet.getLong("file_size"),
											this.resultSet.getString("exam_paper_flow"));
					// If reading the row fails, null is returned and nothing is cached.
					childNode = new DefaultMutableTreeNode(exam);
					// Add the node to the cache for later access
					
					this.panel.nodeCache.put(index, childNode);
				} catch (Exception e) {
					e.printStackTrace();
				}	// End try-catch
			}	// End resultSet null check
		} // End if found in cache check
		return childNode;
	}	// End method getChild
	
	public final void loadExams() {
		// The old rows stay open for the tree until the query reruns: their connection closes here.
		if (this.resultSet != null) {
			try {
				this.resultSet.getStatement().getConnection().close();
			} catch (Exception e) {
				e.printStackTrace();
			}	// End try-catch
		}

		// Lists only active exams. Users without full access see exams they own or are mapped to
		// through exam_app_users_map.
		SqlQuery query = new SqlQuery("SELECT * FROM exams WHERE active_status = 1" + (Permissions.hasFullAccess() ? "" : (" AND (exams.fkapp_users = " + Permissions.userId + " OR " + Permissions.userId + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))")));

		// Store the result set in the internal scroll model
		if (query.prepare()) {

			try {
				this.resultSet = query.getStatement().executeQuery();
			} catch (Exception e) {
				// With a null result set, getChildCount returns 0 and the tree shows no exams.
				this.resultSet = null;
				query.close();
				e.printStackTrace();
			}	// End try-catch
		} else {
			
			this.resultSet = null;
			query.close();
			AppContext.showError(query.getError());
		}
		
		// Reload tree with new exams
		this.reload(this.root);
		
	}
	
}	// End class ExamTreeModel
