/*
 * Runnable that shows an information dialog over AppUtil.mainFrame naming the stored exam code and
 * title; ExamUploadHandler hands it to SwingUtilities.invokeLater so it runs on the event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class SuccessNotifier implements Runnable {
	
	private final String examCode;
	private final String examTitle;
	
	SuccessNotifier(ExamUploadHandler rh, String examCode, String examTitle) {
		this.examCode = examCode;
		this.examTitle = examTitle;
	}
	
	@Override
	public final void run() {
		JOptionPane.showMessageDialog(AppUtil.mainFrame,
				"The Exam with Code - '" + examCode + "' and title - '" +
				examTitle + "' has been successfully added.",
				"Process Completed", JOptionPane.INFORMATION_MESSAGE);
	}
}
