/*
 * Resets the shared AppUtil.emailDialogOpen flag to false once the attached email dialog has
 * finished closing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExamEmailWindowListener extends WindowAdapter
{
    private ExamEmailDialog dialog;
    
    ExamEmailWindowListener(final ExamEmailDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void windowClosed(final WindowEvent event) {
        AppUtil.emailDialogOpen = false;
    }
}
