/*
 * Shows an information dialog over the main frame confirming that the exam with the given code and
 * title was added; ExamUploadCallback queues it on the Swing event thread with invokeLater.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExamAddedNotifier implements Runnable {

    private ExamUploadCallback owner;
    private String examCode, examTitle;

    ExamAddedNotifier(ExamUploadCallback owner, String examCode, String examTitle) {
        this.owner = owner;
        this.examCode = examCode;
        this.examTitle = examTitle;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "The Exam with Code - '" + examCode + "' and title - '" +
            examTitle + "' has been successfully added.", "Process Completed", JOptionPane.INFORMATION_MESSAGE);
    }
    
}
