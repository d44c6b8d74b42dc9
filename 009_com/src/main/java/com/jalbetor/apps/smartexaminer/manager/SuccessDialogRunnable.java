/*
 * Shows the success message for adding new examinees, parented to the main frame.
 * ImageUploadResponseHandler schedules it on the event thread after a reply whose status is true.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class SuccessDialogRunnable implements Runnable {
    
        private ImageUploadResponseHandler handler;
        
        SuccessDialogRunnable(ImageUploadResponseHandler handler) {
            this.handler = handler;
        }

        @Override
        public final void run() {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process Completed Successfully", "Add New Examinees", JOptionPane.INFORMATION_MESSAGE);
        }        
    };
