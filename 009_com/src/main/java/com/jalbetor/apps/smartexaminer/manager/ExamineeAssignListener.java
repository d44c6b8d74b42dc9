/*
 * Adds one examinee to each group picked in a selection dialog. It stops at the first group that
 * fails and shows that error.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExamineeAssignListener implements SelectionCallback {

	private Examinee examinee;

	ExamineeAssignListener(Examinee examinee) {
		this.examinee = examinee;
	}

	@Override
	public final void receive(long[] groups) {
		long[] selected = new long[] {examinee.getExamineeId()};
		ImportResult result = null;
		// Returns when no groups were chosen, because result would otherwise still be null when
		// the closing message reads it.
		if(groups.length == 0) {
			return;
		}
		for(int i = 0; i < groups.length; i ++) {
			result = ExamAndExamineeActions.addExamineesToGroup(groups[i], selected);
			if(!result.isSuccess()) {
				JOptionPane.showMessageDialog(AppUtil.mainFrame, result.getMessage(), result.getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
		} JOptionPane.showMessageDialog(AppUtil.mainFrame, result.getMessage(), result.getTitle(), JOptionPane.INFORMATION_MESSAGE);
		// This line is reached only when every add succeeded. The message just shown came from the
		// last group's result.
		GroupPanel.getInstance().onProgress(3);
	}

}
