/*
 * Shows the success dialog over the main frame after FieldRefreshHandler queues it with
 * invokeLater. The handler argument is ignored, and no state is read.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class FieldCompletionMessage implements Runnable {
    FieldCompletionMessage(@SuppressWarnings("unused")
                           FieldRefreshHandler holder) {
    }
    
    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame,
                                      "Process Completed Successfully",
                                      "Done",
                                      JOptionPane.INFORMATION_MESSAGE);
    }
}
