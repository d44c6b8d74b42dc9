/*
 * Shows the success dialog over the main frame. ExamRefreshHandler queues it with invokeLater
 * after its refreshes, and the handler argument is not kept.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExamCompletionMessage implements Runnable {
    ExamCompletionMessage(ExamRefreshHandler holder) {
    }
    
    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame,
                                      "Process Completed Successfully",
                                      "Done",
                                      JOptionPane.INFORMATION_MESSAGE);
    }
}
