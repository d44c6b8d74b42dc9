/*
 * Adds the selected examinees to one group and reports the outcome. It then refreshes that group's
 * exam permissions and runs the optional follow-up task.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class GroupAssignCallback implements SelectionCallback {

	private Group group;
	private Task callback;

	GroupAssignCallback(Group group, Task callback) {
		this.group = group;
		this.callback = callback;
	}

	@Override
	public final void receive(long[] examinees) {
		final var result = ExamAndExamineeActions.addExamineesToGroup(group.getId(), examinees);
		// The message type follows the result, showing information on success and an error
		// otherwise.
		JOptionPane.showMessageDialog(AppUtil.mainFrame, result.getMessage(), result.getTitle(), result.isSuccess() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
		ExamAndExamineeActions.refreshExamPermissions(group);
		// When the task is null, nothing more runs.
		if(callback != null) callback.startTask();
	}

}
