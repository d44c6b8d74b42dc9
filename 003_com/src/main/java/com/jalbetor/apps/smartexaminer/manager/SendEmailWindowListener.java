package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Listen for Dialog closes, and mark the Send Email dialog as closed
final class SendEmailWindowListener extends WindowAdapter {

    SendEmailWindowListener(SendEmailDialog host) {
    }

    @Override
    public final void windowClosed(WindowEvent event) {
        // windowClosed runs only after the dialog is disposed. Merely hiding it leaves the flag
        // set.
        AppUtil.emailDialogOpen = false;
    }
}
