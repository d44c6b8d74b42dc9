/*
 * Puts a prepared string selection on the system clipboard when run. The completion notifier
 * queues it with invokeLater after its modal result box closes.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

final class ClipboardCopyTask implements Runnable
{
    private StringSelection selection;
    private ProcessCompletionNotifier task;
    
    ClipboardCopyTask(final ProcessCompletionNotifier task, final StringSelection selection) {
        this.task = task;
        this.selection = selection;
    }
    
    @Override
    public final void run() {
        // A null owner means no callback is made if other content later replaces this on the
        // clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(this.selection, null);
    }
}
