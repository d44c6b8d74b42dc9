/*
 * Runnable queued by ImageSaveResultHandler after a successful server reply. It shows an
 * information box over the main frame saying the examinees were added.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExamineeAddedNotifier implements Runnable {
    
    ExamineeAddedNotifier(final ImageSaveResultHandler handler) {
    }
    
    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process Completed Successfully", "Add New Examinees", JOptionPane.INFORMATION_MESSAGE);
    }
}
