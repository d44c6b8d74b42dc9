/*
 * When Send Change is pressed, closes the calculator options dialog first and then hands the exam
 * and the per-paper combo boxes built in ExamManagerPanel2 to ConnectionManager.sendPaperSettings,
 * so the dialog is already gone while the settings are sent.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class SendChangeListener implements ActionListener {
	private PartitionDialog dialog;
	private ExamRecord exam;
	private ArrayList examinees;
	
	private ExamManagerPanel2 owner;
	
	SendChangeListener(
			ExamManagerPanel2 owner,
			PartitionDialog dialog,
			ExamRecord exam,
			ArrayList examinees) {
		
		this.owner = owner;
		
		this.dialog = dialog;
		this.exam = exam;
		this.examinees = examinees;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae) {
		dialog.dispose();
		
		ConnectionManager.getInstance().sendPaperSettings(exam, examinees);
	}
}
