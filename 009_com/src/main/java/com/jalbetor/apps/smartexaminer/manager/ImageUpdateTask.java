/*
 * When run, builds an image viewer dialog for the given icon, owned by the exam monitor, and at
 * once calls close on it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.ImageIcon;

final class ImageUpdateTask implements Runnable
{
    private ImageIcon icon;
    private ExamMonitor owner;
    
    ImageUpdateTask(final ExamMonitor owner, final ImageIcon icon) {
        this.owner = owner;
        this.icon = icon;
    }
    
    @Override
    public final void run() {
        new ImageViewerDialog(this.owner, this.icon).close();
    }
}
