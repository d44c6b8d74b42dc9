/*
 * Edit-mode group dialog. When the create button is pressed, it checks the form and rejects a name
 * another group already uses, ignoring case. It then updates the row, copies the new name and
 * description onto the in-memory group, and refreshes its exam permissions.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;

import javax.swing.JOptionPane;

final class GroupEditSaveAction extends GroupDialog {

	/**
	 * Static, because it must be set before the superclass constructor runs. A dialog built later
	 * overwrites it for every instance.
	 */
	private static Group group;

	GroupEditSaveAction(Group dialogRecord, Group record) {
		super(edited(dialogRecord, record));
	}

	/** GroupDialog shows the modal dialog inside its constructor, so the record is kept before it opens. */
	private static Group edited(Group dialogRecord, Group record) {
		group = record;
		return dialogRecord;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int count;
		// The parent handler runs first for every event, and only the create button gets the save
		// logic below.
		super.actionPerformed(e);
		if(e.getSource() == createButton) {
			// Counts other groups with the same upper-cased name. This group's own id is excluded,
			// so keeping the current name passes.
			final DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM `groups` WHERE UCASE(name) = ? AND id != ?");
			if(!query.isConnected()) {
				query.close();
				AppUtil.showError(query.getError());
				return;
			}
			final var panel = groupPanel;
			// Validation runs after connecting, so the lookup query is closed on this path too.
			if(!(panel.validateFields()).isSuccess()) {
				query.close();
				JOptionPane.showMessageDialog(this, panel.validateFields().getMessage(), panel.validateFields().getTitle(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			try {
				query.getStatement().setString(1, panel.getGroupName().toUpperCase());
				query.getStatement().setLong(2, group.getId());
				final ResultSet rs = query.getStatement().executeQuery();
				rs.next();
				count = rs.getInt("cnt");
				rs.close();
				// Any match blocks the save. For example, renaming to "Science" fails if another
				// group is named "SCIENCE".
				if(count > 0) {
					query.close();
					JOptionPane.showMessageDialog(this, "Another Group has already been assigned the name - \"" + panel.getGroupName(), "Duplicate Group Name", JOptionPane.WARNING_MESSAGE);
					return;
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				query.close();
				JOptionPane.showMessageDialog(this, "An error was discovered while communicating with the database server.\nProcess cannot continue!", "Database Communication Error", JOptionPane.WARNING_MESSAGE);
				return;
			}
			query.close();
			// A fresh query is opened for the update after the lookup has been closed.
			final DatabaseQuery query1 = new DatabaseQuery("UPDATE `groups` SET name = ?, description = ? WHERE id = ?");
			if(!query1.isConnected()) {
				query1.close();
				AppUtil.showError(query1.getError());
				return;
			} try {
				query1.getStatement().setString(1, panel.getGroupName());
				query1.getStatement().setString(2, panel.getGroupDescription());
				query1.getStatement().setLong(3, group.getId());
				query1.getStatement().executeUpdate();
			} catch(Exception ex) {
				ex.printStackTrace();
				query1.close();
				JOptionPane.showMessageDialog(this, "An Error was discovered while communicating with the database server.\n\nProcess terminated suddenly.", "Database Communication Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			query1.close();
			// The in-memory record is changed only after the database write succeeded, so a failed
			// update leaves it as it was.
			group.setName(panel.getGroupName());
			group.setDescription(panel.getGroupDescription());
			JOptionPane.showMessageDialog(this, "Process completed successfully!", "Completed", JOptionPane.INFORMATION_MESSAGE);
			ExamAndExamineeActions.refreshExamPermissions(group);
			dispose();
		}
	}

}
