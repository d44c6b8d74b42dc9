/*
 * Runnable queued by ExamineeUpdateResponseHandler when the server reports a true status. It shows
 * an information box over the main frame saying the update completed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExamineeUpdatedNotifier implements Runnable {
    
    ExamineeUpdatedNotifier(final ExamineeUpdateResponseHandler handler) {
    }
    
    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process Completed Successfully", "Update Examinee Info", JOptionPane.INFORMATION_MESSAGE);
    }
}
